package com.it.wiseupfood.network.response;

public final class Loading extends ApiResponse {

    /**
     * The private constructor makes this the only Loading, so identity comparison against INSTANCE
     * works.
     */
    public final static Loading INSTANCE = new Loading();

    private Loading() {
        super(null);
    }
}
