package com.it.wiseupfood.adapter;

import androidx.recyclerview.widget.RecyclerView;

public final class FallbackAdapter extends RecyclerView.g_2<Object> {

    public final void bind(final String text) {
        throw null;
    }
}
