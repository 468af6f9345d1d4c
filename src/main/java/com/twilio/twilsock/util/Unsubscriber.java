/*
 * Holds a callback and runs it again on every call to unsubscribe().
 */
package com.twilio.twilsock.util;

import aa.a_2;

import m9.d_2;

public final class Unsubscriber {

    private final a_2 block;

    public Unsubscriber(a_2 block) {
        d_2.O(block, "block");
        this.block = block;
    }

    public final void unsubscribe() {
        block.invoke();
    }
}
