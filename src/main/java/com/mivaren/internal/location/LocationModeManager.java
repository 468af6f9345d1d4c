/*
 * Tracks which location providers are enabled and reports each change to registered listeners as a
 * LocationProvider mode. The instance is itself a broadcast receiver. It registers for
 * provider-change broadcasts when the first listener joins and unregisters when the last one
 * leaves. Each broadcast runs checkProvider, which computes the mode with provider() and notifies
 * listeners only when that mode differs from the one recorded in currentProvider.
 */
package com.mivaren.internal.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.mivaren.apis.util.TLDiag;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class LocationModeManager extends BroadcastReceiver {
    /**
     * Wraps the last reported mode. A null currentProvider means no mode is recorded, so the next
     * check always notifies.
     */
    public static class Provider {
        public LocationProvider provider;

        public Provider(LocationProvider provider) {
            this.provider = provider;
        }
    }

    private static final String LOG_AREA = "LocationModeManager";
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Held weakly, as the application context. If it has been collected, register still reports
     * the mode but stores no listener.
     */
    private final WeakReference<Context> wContext;
    private final HashSet<LocationModeListener> listeners;
    private final LocationManager locationManager;
    private Provider currentProvider;

    public LocationModeManager(Context context) {
        this.wContext = new WeakReference<>(context.getApplicationContext());
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listeners = new HashSet<>();
    }

    public void checkProvider() {
        LocationProvider p = provider();
        if (currentProvider == null || currentProvider.provider != p) {
            lock.lock();
            for (LocationModeListener l : listeners) {
                l.onLocationModeUpdate(p);
            }
            lock.unlock();
            // Recorded after notifying, so a later broadcast with the same mode notifies no one.
            currentProvider = new Provider(p);
        }
    }

    /**
     * GPS and network both enabled gives FULL. An enabled list of gps and passive gives GPS_ONLY.
     * Passive alone gives NONE.
     */
    public LocationProvider provider() {
        List<String> providers = locationManager.getProviders(true);
        LocationProvider p;
        if (providers.contains(LocationManager.GPS_PROVIDER) && providers.contains(LocationManager.NETWORK_PROVIDER))
            p = LocationProvider.FULL;
        else if (providers.contains(LocationManager.GPS_PROVIDER))
            p = LocationProvider.GPS_ONLY;
        else if (providers.contains(LocationManager.NETWORK_PROVIDER))
            p = LocationProvider.NETWORK_ONLY;
        else
            p = LocationProvider.NONE;
        TLDiag.i(LOG_AREA, "LocationModeUpdate providers:"+providers);
        return p;
    }

    public void register(LocationModeListener listener) {
        // The new listener hears the current mode at once, even if the context is gone. A
        // duplicate listener is told again but stored only once by the set.
        listener.onLocationModeUpdate(this.provider());
        Context context = this.wContext.get();
        if (context == null) {
            return;
        }
        lock.lock();
        if (listeners.isEmpty()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            context.registerReceiver(this, filter);
        }
        listeners.add(listener);
        lock.unlock();
    }

    public void unregister(LocationModeListener listener) {
        Context context = this.wContext.get();
        lock.lock();
        boolean removed = listeners.remove(listener);
        if (removed && listeners.isEmpty()) {
            if (context != null) {
                context.unregisterReceiver(this);
            }
            // Cleared so that the first check after a later register notifies again.
            currentProvider = null;
        }
        lock.unlock();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.checkProvider();
    }

    public enum LocationProvider {
        NONE,
        GPS_ONLY,
        NETWORK_ONLY,
        FULL
    }
}
