package com.it.wiseupfood.adapter;


public final class TabCallback {

    public final void bind(String tabName) {
        throw null;
    }
}
