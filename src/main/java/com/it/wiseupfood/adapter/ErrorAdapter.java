package com.it.wiseupfood.adapter;

import androidx.recyclerview.widget.RecyclerView;

public final class ErrorAdapter extends RecyclerView.g_2<Object> {

    public final void bind(String message) {
        throw null;
    }
}
