/*
 * Tracks two power states, system power-save mode and whether the app is subject to battery
 * optimization, and passes them to listeners. Power-save changes arrive as a system broadcast,
 * which this receiver listens for only while at least one listener is registered. Battery
 * optimization is re-read only when checkBatteryOptimisation is called. Both states use the int
 * constants below, with 255 when a state cannot be determined.
 */
package com.mivaren.internal.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.mivaren.apis.util.TLDiag;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

public final class PowerSaveModeManager extends BroadcastReceiver {
    private static String LOG_AREA = "PowerSaveModeManager";
    /**
     * Holds the last battery-optimization value seen, which checkBatteryOptimisation compares
     * against a fresh read.
     */
    private int batteryOptimized;
    private final HashSet<PowerSaveModeListener> listeners;
    protected WeakReference<Context> wContext;
    private final ReentrantLock lock;
    public static final int POWER_STATE_OFF = 0;
    public static final int POWER_STATE_ON = 1;
    public static final int POWER_STATE_UNKNOWN = 255;

    public PowerSaveModeManager(Context context) {
        this.lock = new ReentrantLock();
        this.wContext = new WeakReference<>(context.getApplicationContext());
        this.listeners = new HashSet<PowerSaveModeListener>();
        this.batteryOptimized = this.batteryOptimized();
        TLDiag.i(LOG_AREA, "Power Saving initial state: " + this.powerSaving());
        TLDiag.i(LOG_AREA, "Battery Optimized initial state: " + this.batteryOptimized);
    }

    /**
     * Returns OFF (0) when the app is exempt from battery optimizations and ON (1) when it is not.
     * Returns UNKNOWN (255) below API 23, where the check does not exist, or when the context is
     * gone.
     */
    public int batteryOptimized() {
        Context context = this.wContext.get();
        if (context == null) {
            return 255;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            String packageName = context.getPackageName();
            boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
            return isIgnoringBatteryOptimizations ? POWER_STATE_OFF : POWER_STATE_ON;
        }
        return POWER_STATE_UNKNOWN;
    }

    public void checkBatteryOptimisation() {
        // Listeners are notified only on a change; for example, a cached ON (1) followed by a
        // fresh OFF (0) after the app is exempted.
        final int newBatteryOptimized = batteryOptimized();
        if (this.batteryOptimized != newBatteryOptimized) {
            TLDiag.i(LOG_AREA, "Battery optimized: " + newBatteryOptimized);
            this.batteryOptimized = newBatteryOptimized;
            this.lock.lock();
            HashSet<PowerSaveModeListener> snapshot = new HashSet<PowerSaveModeListener>(this.listeners);
            this.lock.unlock();
            for (PowerSaveModeListener psl : snapshot) {
                psl.onBatteryOptimisationUpdate(newBatteryOptimized);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast is forwarded to all listeners with a fresh read. No previous power-save
        // value is kept, so a repeated state is reported again.
        final int newPowerSaving = this.powerSaving();
        TLDiag.i(LOG_AREA, "Power Saving: " + newPowerSaving);
        this.lock.lock();
        HashSet<PowerSaveModeListener> snapshot = new HashSet<PowerSaveModeListener>(this.listeners);
        this.lock.unlock();
        for (PowerSaveModeListener psl : snapshot) {
            psl.onPowerSaveModeUpdate(newPowerSaving);
        }
    }

    public int powerSaving() {
        Context context = this.wContext.get();
        if (context == null) {
            return POWER_STATE_UNKNOWN;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isPSM = pm.isPowerSaveMode();
        return isPSM ? POWER_STATE_ON : POWER_STATE_OFF;
    }

    public void register(PowerSaveModeListener listener) {
        // The listener receives both current states before it is added to the set.
        listener.onPowerSaveModeUpdate(this.powerSaving());
        listener.onBatteryOptimisationUpdate(this.batteryOptimized());
        this.lock.lock();
        // The receiver is registered only when the first listener arrives, so there is one
        // registration while the set is non-empty.
        if (this.listeners.isEmpty()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
            Context context = this.wContext.get();
            if (context != null)
                context.registerReceiver(this, filter);
        }
        this.listeners.add(listener);
        this.lock.unlock();
    }

    public void unregister(PowerSaveModeListener listener) {
        this.lock.lock();
        boolean removed = this.listeners.remove(listener);
        // The receiver is unregistered only when an actual removal leaves the set empty, matching
        // the single registration in register. Removing a listener that was never added does
        // nothing.
        if (removed && this.listeners.isEmpty()) {
            Context context = this.wContext.get();
            if (context != null)
                context.unregisterReceiver(this);
        }
        this.lock.unlock();
    }
}
