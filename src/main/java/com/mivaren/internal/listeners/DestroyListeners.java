/*
 * Keeps destroy listeners in insertion order and calls each one from OnDestroyed. The queue is
 * locked for every add, clear and notify, so these calls never interleave.
 */
package com.mivaren.internal.listeners;

import com.mivaren.apis.listeners.TLKitDestroyListener;

import java.util.ArrayDeque;

public final class DestroyListeners {

    private final ArrayDeque<TLKitDestroyListener> lstnrs = new ArrayDeque<>();

    public void Add(final TLKitDestroyListener l) {
        synchronized (lstnrs) {
            lstnrs.addLast(l);
        }
    }

    public void Clear() {
        synchronized (lstnrs) {
            lstnrs.clear();
        }
    }

    public void OnDestroyed() {
        synchronized (lstnrs) {
            for (final TLKitDestroyListener l : lstnrs) {
                l.OnDestroyed();
            }
        }
    }

}
