/*
 * Names the four states that a repository resource result can report.
 */
package com.it.wiseupfood.core.repository.resource;

public enum Status {
    SUCCESS, ERROR, OFFLINE, LOADING
}
