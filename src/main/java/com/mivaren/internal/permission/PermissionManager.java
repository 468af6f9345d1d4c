/*
 * Base class that caches a permission's last known state and notifies registered listeners when a
 * fresh check finds that state changed. Subclasses supply isGranted and type, and the constructor
 * records the initial state. Nothing here polls, so callers must invoke checkPermission to detect
 * changes. A lock guards the cached state and the listener set.
 */
package com.mivaren.internal.permission;

import android.content.Context;

import com.mivaren.apis.util.TLDiag;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

public abstract class PermissionManager {
    private static String LOG_AREA = "PermissionManager";
    private boolean permissionGranted;
    private final HashSet<PermissionListener> listeners;
    /**
     * Holds the application context weakly. Subclasses read it in isGranted and report false once
     * it is gone.
     */
    protected WeakReference<Context> wContext;
    private final ReentrantLock lock = new ReentrantLock();

    public abstract boolean isGranted();
    public abstract String type();

    public void checkPermission() {
        // The platform check runs before the lock is taken, so the lock covers only the
        // compare-and-update.
        boolean pg = this.isGranted();
        HashSet<PermissionListener> snapshot;
        this.lock.lock();
        try {
            if (this.permissionGranted == pg) {
                return;
            }
            TLDiag.i(LOG_AREA, this.type() + " permission: " + pg);
            this.permissionGranted = pg;
            snapshot = new HashSet<>(this.listeners);
        } finally {
            this.lock.unlock();
        }
        // Listeners are called on a copy after the lock is released. A listener that registers or
        // unregisters during its callback therefore does not change the set being iterated.
        for (PermissionListener pl : snapshot) {
            pl.onPermissionUpdate(this, pg);
        }
    }

    public void register(PermissionListener listener) {
        // A new listener receives the current state immediately, from a live check rather than the
        // cached value. A listener already in the set is not added twice.
        listener.onPermissionUpdate(this, this.isGranted());
        this.lock.lock();
        this.listeners.add(listener);
        this.lock.unlock();
    }

    public void unregister(PermissionListener listener) {
        this.lock.lock();
        this.listeners.remove(listener);
        this.lock.unlock();
    }

    public PermissionManager(Context context) {
        // wContext must be set first because the subclass isGranted reads it, and that call runs
        // before the subclass constructor body.
        this.wContext = new WeakReference<>(context.getApplicationContext());
        this.permissionGranted = this.isGranted();
        this.listeners = new HashSet<>();
        TLDiag.i(LOG_AREA, this.type() + " permission initial state: " + this.permissionGranted);
    }
}
