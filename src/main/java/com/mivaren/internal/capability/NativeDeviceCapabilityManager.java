/*
 * Keeps one TLDeviceCapability snapshot covering push, location and activity-recognition
 * permission, GPS mode, power saving and battery optimisation. The constructor reads the initial
 * values and posts an initial notification. It then registers internal listeners with each
 * manager. Those listeners post setter calls to the main looper, so after construction the
 * snapshot is changed only by tasks on the main thread. Native listeners, added by handle through
 * Register and removed through Unregister under a lock, receive the same manager events directly.
 * Memory figures come from ActivityManager and battery figures from the sticky battery intent.
 */
package com.mivaren.internal.capability;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.mivaren.apis.listeners.TLDeviceCapabilityListener;
import com.mivaren.apis.objects.TLDeviceCapability;
import com.mivaren.internal.location.LocationModeListener;
import com.mivaren.internal.location.LocationModeManager;
import com.mivaren.internal.permission.ActivityRecognitionPermissionManager;
import com.mivaren.internal.permission.LocationPermissionManager;
import com.mivaren.internal.permission.PermissionListener;
import com.mivaren.internal.permission.PermissionManager;
import com.mivaren.internal.permission.PushPermissionManager;
import com.mivaren.internal.power.PowerSaveModeListener;
import com.mivaren.internal.power.PowerSaveModeManager;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class NativeDeviceCapabilityManager {
    /**
     * Divisors used to turn raw sizes into megabytes: kilobytes divide by KB once, bytes divide by
     * MB.
     */
    private final static double KB = 1024.0;
    private final static double MB = KB * KB;

    /**
     * Guards the native listener list, which Register and Unregister may reach from different
     * threads.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final ArrayList<NativeDeviceCapabilityListener> listeners = new ArrayList<>();
    /**
     * Shared mutable state: the setters compare against it and update it field by field, and
     * clients are handed a new object built from it.
     */
    final TLDeviceCapability deviceCapability;
    final Handler mainLooperHandler = new Handler(Looper.getMainLooper());

    private final PushPermissionManager pushPermissionManager;
    private final PermissionListener pushPermissionListener;

    private final LocationPermissionManager locationPermissionManager;
    private final PermissionListener locationPermissionListener;

    private final ActivityRecognitionPermissionManager activityRecognitionPermissionManager;
    private final PermissionListener activityRecognitionPermissionListener;

    private final LocationModeManager locationModeManager;
    private final LocationModeListener locationModeListener;

    private final PowerSaveModeManager powerSaveModeManager;
    private final PowerSaveModeListener powerSaveModeListener;

    /**
     * Captured once at construction, so BatteryLevel and MaxBatteryLevel report the values from
     * that moment.
     */
    private final Intent batteryStatus;
    private final ActivityManager activityManager;

    public NativeDeviceCapabilityManager(final Context context, final TLDeviceCapabilityListener listener) {
        pushPermissionManager = new PushPermissionManager(context);
        locationPermissionManager = new LocationPermissionManager(context);
        activityRecognitionPermissionManager = new ActivityRecognitionPermissionManager(context);
        locationModeManager = new LocationModeManager(context);
        powerSaveModeManager = new PowerSaveModeManager(context);
        // A null receiver only returns the current sticky battery intent; it does not register for
        // later broadcasts.
        batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Built from direct manager queries before any listener is registered, so it reflects the
        // state at construction.
        deviceCapability = new TLDeviceCapability(
                isGrantedPush(),
                isGrantedLocation(),
                isGrantedActivity(),
                isGPSEnable(),
                isPowerSavingEnable(),
                isBatteryOptimisationEnable()
        );

        // dispatch the current state
        // we post it to the handler because we would like to notify the client
        // on the main loop thread
        mainLooperHandler.post(() -> notifyListener(listener));

        // Each anonymous listener captures the client listener and hands the event to a dispatch
        // method that posts to the main thread.
        pushPermissionListener = new PermissionListener() {
            @Override
            public void onPermissionUpdate(final PermissionManager permission, final boolean granted) {
                dispatchPushPermissionUpdate(listener, permission, granted);
            }
        };

        locationPermissionListener = new PermissionListener() {
            @Override
            public void onPermissionUpdate(final PermissionManager permission, final boolean granted) {
                dispatchLocationPermissionUpdate(listener, permission, granted);
            }
        };

        activityRecognitionPermissionListener = new PermissionListener() {
            @Override
            public void onPermissionUpdate(final PermissionManager permission, final boolean granted) {
                dispatchActivityPermissionUpdate(listener, permission, granted);
            }
        };

        locationModeListener = new LocationModeListener() {
            @Override
            public void onLocationModeUpdate(final LocationModeManager.LocationProvider locationProvider) {
                dispatchLocationModeUpdate(listener, locationProvider);
            }
        };

        powerSaveModeListener = new PowerSaveModeListener() {
            @Override
            public void onPowerSaveModeUpdate(final int mode) {
                // A mode of 255 is dropped here and never posted, so it can never change the
                // snapshot; other values are reduced to mode == 1 by the setter.
                if (mode == 255) {
                    return;
                }
                mainLooperHandler.post(() -> setPowerSaveMode(mode, listener));
            }

            @Override
            public void onBatteryOptimisationUpdate(final int mode) {
                if (mode == 255) {
                    return;
                }
                mainLooperHandler.post(() -> setBatteryOptimisation(mode, listener));
            }
        };


        // Registration comes after the initial post, so any update these listeners post is queued
        // behind it on the main handler, and the client sees the initial snapshot first.
        pushPermissionManager.register(pushPermissionListener);
        locationPermissionManager.register(locationPermissionListener);
        activityRecognitionPermissionManager.register(activityRecognitionPermissionListener);
        locationModeManager.register(locationModeListener);
        powerSaveModeManager.register(powerSaveModeListener);
    }

    /**
     * Fills RunningAppProcessInfo for this process to get its pid, then reads that pid's private
     * dirty memory in kilobytes; for example 51200 kB / 1024 gives 50.0 MB.
     */
    public double MemoryAppUsed() {
        final ActivityManager.RunningAppProcessInfo prc = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(prc);
        final Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{prc.pid});
        return memoryInfo[0].getTotalPrivateDirty() / KB;
    }

    /**
     * totalMem is in bytes; for example 4294967296 / 1048576 gives 4096.0 MB.
     */
    public double MemoryDeviceTotal() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return mi.totalMem / MB;
    }

    /**
     * Used memory is total minus available; for example 4096 MB total with 1024 MB available gives
     * 3072.0.
     */
    public double MemoryDeviceUsed() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return (mi.totalMem - mi.availMem) / MB;
    }

    /**
     * Removes only the internal listeners; native listeners added through Register stay registered
     * until Unregister is called for their handle.
     */
    public void OnDestroy() {
        pushPermissionManager.unregister(pushPermissionListener);
        locationPermissionManager.unregister(locationPermissionListener);
        activityRecognitionPermissionManager.unregister(activityRecognitionPermissionListener);
        locationModeManager.unregister(locationModeListener);
        powerSaveModeManager.unregister(powerSaveModeListener);
    }

    /**
     * Registers a new native listener with all five managers and only then adds it to the list
     * under the lock; registering the same handle twice creates two separate listeners.
     */
    private void Register(final long lnHndl) {
        final NativeDeviceCapabilityListener listener = new NativeDeviceCapabilityListener(lnHndl);
        pushPermissionManager.register(listener);
        locationPermissionManager.register(listener);
        activityRecognitionPermissionManager.register(listener);
        locationModeManager.register(listener);
        powerSaveModeManager.register(listener);

        lock.lock();
        listeners.add(listener);
        lock.unlock();
    }

    /**
     * Scans under the lock for the first listener whose native HasHandle matches. It unregisters
     * that listener from every manager, frees its native side and removes it, all while still
     * holding the lock. An unknown handle changes nothing, and with duplicates only the first
     * match is removed per call.
     */
    public void Unregister(final long lnHndl) {
        NativeDeviceCapabilityListener toRemove = null;

        lock.lock();
        for (final NativeDeviceCapabilityListener active : listeners) {
            if (active.HasHandle(lnHndl)) {
                toRemove = active;
                break;
            }
        }

        if (toRemove != null) {
            pushPermissionManager.unregister(toRemove);
            locationPermissionManager.unregister(toRemove);
            activityRecognitionPermissionManager.unregister(toRemove);
            locationModeManager.unregister(toRemove);
            powerSaveModeManager.unregister(toRemove);

            toRemove.FreeNative();
            listeners.remove(toRemove);
        }

        lock.unlock();
    }

    /**
     * Asks the managers to re-check their state; the snapshot itself is not touched here, so a
     * change reaches it only through the registered listeners.
     */
    public void checkCapability() {
        locationModeManager.checkProvider();
        pushPermissionManager.checkPermission();
        locationPermissionManager.checkPermission();
        activityRecognitionPermissionManager.checkPermission();
        powerSaveModeManager.checkBatteryOptimisation();
    }

    /**
     * Returns -1 when the intent lacks the extra; the level is relative to MaxBatteryLevel, for
     * example 45 of a scale of 100.
     */
    public int BatteryLevel() {
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    public int MaxBatteryLevel() {
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    }

    /**
     * Only a value of exactly 1 counts as enabled; any other int, including 255, reads as false.
     */
    public boolean isBatteryOptimisationEnable() {
        return powerSaveModeManager.batteryOptimized() == 1;
    }

    public boolean isGPSEnable() {
        return locationModeManager.provider() == LocationModeManager.LocationProvider.FULL;
    }

    public boolean isGrantedActivity() {
        return activityRecognitionPermissionManager.isGranted();
    }

    public boolean isGrantedLocation() {
        return locationPermissionManager.isGranted();
    }

    public boolean isGrantedPush() {
        return pushPermissionManager.isGranted();
    }

    public boolean isPowerSavingEnable() {
        return powerSaveModeManager.powerSaving() == 1;
    }

    /**
     * Every setter follows the same order: return if the value is unchanged, store it, then
     * notify. The store happens even with a null listener, so the snapshot stays current, and an
     * unchanged value never produces a notification.
     */
    private void setPushPermission(final boolean granted, final TLDeviceCapabilityListener listener) {
        if (deviceCapability.pushPermissionGranted == granted) {
            return;
        }

        deviceCapability.pushPermissionGranted = granted;

        if (listener == null) {
            return;
        }

        listener.onCapabilityUpdate(new TLDeviceCapability(deviceCapability));
    }

    private void setLocationPermission(final boolean granted, final TLDeviceCapabilityListener listener) {
        if (deviceCapability.locationPermissionGranted == granted) {
            return;
        }

        deviceCapability.locationPermissionGranted = granted;

        if (listener == null) {
            return;
        }

        listener.onCapabilityUpdate(new TLDeviceCapability(deviceCapability));
    }

    private void setActivityPermission(final boolean granted, final TLDeviceCapabilityListener listener) {
        if (deviceCapability.activityPermissionGranted == granted) {
            return;
        }

        deviceCapability.activityPermissionGranted = granted;

        if (listener == null) {
            return;
        }

        listener.onCapabilityUpdate(new TLDeviceCapability(deviceCapability));
    }

    /**
     * Only FULL counts as GPS enabled; every other provider stores false.
     */
    private void setGpsEnabled(final LocationModeManager.LocationProvider locationProvider, final TLDeviceCapabilityListener listener) {
        final boolean enabled = (locationProvider == LocationModeManager.LocationProvider.FULL);
        if (deviceCapability.gpsEnabled == enabled) {
            return;
        }

        deviceCapability.gpsEnabled = enabled;

        if (listener == null) {
            return;
        }

        listener.onCapabilityUpdate(new TLDeviceCapability(deviceCapability));
    }

    /**
     * Reduces the int to a boolean; for example 1 gives true while 0 or 2 gives false, and a
     * repeat of the same state sends no notification.
     */
    private void setPowerSaveMode(final int mode, final TLDeviceCapabilityListener listener) {
        final boolean enabled = (mode == 1);
        if (deviceCapability.powerSavingEnabled == enabled) {
            return;
        }

        deviceCapability.powerSavingEnabled = enabled;

        if (listener == null) {
            return;
        }

        listener.onCapabilityUpdate(new TLDeviceCapability(deviceCapability));
    }

    /**
     * Same reduction as power saving: only a mode of 1 means enabled.
     */
    private void setBatteryOptimisation(final int mode, final TLDeviceCapabilityListener listener) {
        final boolean enabled = (mode == 1);
        if (deviceCapability.batteryOptimisationEnabled == enabled) {
            return;
        }

        deviceCapability.batteryOptimisationEnabled = enabled;

        if (listener == null) {
            return;
        }

        listener.onCapabilityUpdate(new TLDeviceCapability(deviceCapability));
    }

    /**
     * Sends the current snapshot even when nothing has changed; used for the initial dispatch.
     */
    private void notifyListener(final TLDeviceCapabilityListener listener) {
        if (listener == null) {
            return;
        }

        listener.onCapabilityUpdate(new TLDeviceCapability(deviceCapability));
    }

    /** Body of the initial-dispatch task the constructor posts. */
    public static void notifyListener(NativeDeviceCapabilityManager manager, TLDeviceCapabilityListener listener) {
        manager.notifyListener(listener);
    }

    /**
     * The manager argument is ignored; posting makes the setter run on the main thread, so
     * snapshot updates from different managers are applied one at a time.
     */
    private void dispatchPushPermissionUpdate(final TLDeviceCapabilityListener listener, @SuppressWarnings("unused") final PermissionManager manager, final boolean granted) {
        mainLooperHandler.post(() -> setPushPermission(granted, listener));
    }

    private void dispatchLocationPermissionUpdate(final TLDeviceCapabilityListener listener, @SuppressWarnings("unused") final PermissionManager manager, final boolean granted) {
        mainLooperHandler.post(() -> setLocationPermission(granted, listener));
    }

    private void dispatchActivityPermissionUpdate(final TLDeviceCapabilityListener listener, @SuppressWarnings("unused") final PermissionManager manager, final boolean granted) {
        mainLooperHandler.post(() -> setActivityPermission(granted, listener));
    }

    /**
     * The provider is converted to a boolean only inside setGpsEnabled, on the main thread.
     */
    private void dispatchLocationModeUpdate(final TLDeviceCapabilityListener listener, final LocationModeManager.LocationProvider locationProvider) {
        mainLooperHandler.post(() -> setGpsEnabled(locationProvider, listener));
    }
}
