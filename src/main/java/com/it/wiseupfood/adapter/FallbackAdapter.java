package com.it.wiseupfood.adapter;


public final class FallbackAdapter {

    public final void bind(final String text) {
        throw null;
    }
}
