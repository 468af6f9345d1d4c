/*
 * Tracks service bindings so each ServiceConnection can be unbound later. A lazily created
 * singleton keeps a concurrent map from each connection to itself. bind records the connection
 * before calling bindService and drops it again when binding throws or returns false; unbind
 * unbinds a tracked connection and removes it. Connections of type h0_2 skip the map entirely.
 * Binding to a component whose package is in the stopped state is refused with a warning.
 */
package app.connection2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.util.Log;

import b8.c_2;

import j$.util.concurrent.ConcurrentHashMap;

import app.gms.h0_2;

import java.util.NoSuchElementException;

import p4.b_2;

public final class ConnectionTracker {
    public static final Object LOCK = new Object();
    public static volatile ConnectionTracker instance = null;
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance is
     * set, and the second null check under LOCK keeps two threads from each creating one.
     */
    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized(LOCK) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }

        c_2.o(instance);
        return instance;
    }

    public final void unbind(Context context, ServiceConnection connection) {
        boolean untracked = connection instanceof h0_2;
        // A tracked connection is unbound through its map value, which bind stores as the
        // connection itself; the finally removes the entry even when unbindService throws and the
        // method returns early.
        if (!untracked && this.connections.containsKey(connection)) {
            try {
                context.unbindService((ServiceConnection) this.connections.get(connection));
            } catch (IllegalArgumentException e) {
                return;
            } catch (IllegalStateException e) {
                return;
            } catch (NoSuchElementException e) {
                return;
            } finally {
                this.connections.remove(connection);
            }

        } else {
            // Untracked connections, and connections not found in the map, are unbound directly;
            // the same three exceptions are swallowed, so unbinding an unregistered connection
            // returns quietly.
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                return;
            } catch (IllegalStateException e) {
                return;
            } catch (NoSuchElementException e) {
                return;
            }
        }

        return;
    }

    public final boolean bind(Context context, String label, Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = intent.getComponent();
        boolean isStopped;
        // Without an explicit component there is no package to check, so binding goes ahead.
        if (component == null) {
            isStopped = false;
        } else {
            String packageName = component.getPackageName();
            // the result of this comparison is not used
            "com.google.android.gms".equals(packageName);
            boolean packageStopped;
            try {
                // 0x200000: the target package is in the stopped state
                packageStopped = (b_2.a(context).a.getPackageManager().getApplicationInfo(packageName, 0).flags & 0x200000) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package counts as not stopped, which leaves the outcome to
                // bindService.
                packageStopped = false;
            }

            isStopped = packageStopped;
        }

        if (isStopped) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        } else {
            boolean bound;
            if (!(connection instanceof h0_2)) {
                ConcurrentHashMap tracked = this.connections;
                // putIfAbsent keeps any earlier entry; because values are stored as their own
                // keys, the warning fires only when that entry is a different object that equals
                // this connection.
                ServiceConnection existing = (ServiceConnection)tracked.putIfAbsent(connection, connection);
                if (existing != null && connection != existing) {
                    String message = String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", connection, label, intent.getAction());
                    Log.w("ConnectionTracker", message);
                }

                try {
                    bound = context.bindService(intent, connection, flags);
                } catch (Throwable e) {
                    // The two-argument remove drops the entry only if it still maps to this
                    // connection, and the exception is then rethrown to the caller.
                    tracked.remove(connection, connection);
                    throw e;
                }

                // A failed bind is removed from the map, so a later unbind takes the direct path
                // instead of finding a stale entry.
                if (!bound) {
                    tracked.remove(connection, connection);
                    bound = false;
                }
            } else {
                bound = context.bindService(intent, connection, flags);
            }

            return bound;
        }
    }
}
