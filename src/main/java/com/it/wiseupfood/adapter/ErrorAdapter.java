package com.it.wiseupfood.adapter;


public final class ErrorAdapter {

    public final void bind(String message) {
        throw null;
    }
}
