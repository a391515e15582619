package com.it.wiseupfood.adapter;


public final class TitleCallback {

    public final void bind(final String title) {
        throw null;
    }
}
