/*
 * Keeps completion listeners in the order they were added and passes each success or failure to
 * all of them. Every method locks the queue, so adds, clears and notifications from different
 * threads never interleave.
 */
package com.mivaren.internal.listeners;

import com.mivaren.apis.listeners.TLCompletionListener;

import java.util.ArrayDeque;

public final class CompletionListeners {

    private final ArrayDeque<TLCompletionListener> lstnrs = new ArrayDeque<>();

    public void Add(final TLCompletionListener l) {
        synchronized (lstnrs) {
            lstnrs.addLast(l);
        }
    }

    public void Clear() {
        synchronized (lstnrs) {
            lstnrs.clear();
        }
    }

    /**
     * Each listener runs while the lock is held, in insertion order.
     */
    public void OnFail(final int error, final String message) {
        synchronized (lstnrs) {
            for (final TLCompletionListener l : lstnrs) {
                l.OnFail(error, message);
            }
        }
    }

    public void OnSuccess() {
        synchronized (lstnrs) {
            for (final TLCompletionListener l : lstnrs) {
                l.OnSuccess();
            }
        }
    }

}
