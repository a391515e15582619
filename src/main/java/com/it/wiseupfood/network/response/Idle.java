package com.it.wiseupfood.network.response;

public final class Idle extends ApiResponse {

    /**
     * The private constructor makes this the only Idle, so identity comparison against INSTANCE
     * works.
     */
    public final static Idle INSTANCE = new Idle();

    private Idle() {
        super(null);
    }
}
