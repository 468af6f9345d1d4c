package com.mivaren.internal.location;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import b8.Preconditions;

import com.mivaren.apis.util.TLDiag;
import com.mivaren.internal.capability.NativeDeviceCapabilityManager;

import i4.ListenerHolder;

import java.util.TreeSet;

import mb.LocationChecks;

import t3.TaskExecutors;

import v4.FusedLocationClient;

import y4.LocationCallback;
import y4.LocationClient;
import y4.LocationDefaults;
import y4.LocationRequestBuilder;

/**
 * All changes to listeners and mute are posted to one background HandlerThread, so they happen
 * only on that thread.
 */
public final class NativeLocationManager {
    private static final String LOG_AREA                          = "AndroidLocationManager";

    // Location strategies.
    private static final int COARSE = 1;
    private static final int FINE = 2;

    private final HandlerThread            handlerThread;
    private final Handler                  handler;
    /**
     * Ordering and duplicate detection use the native compareTo. Two listeners comparing equal are
     * held as one.
     */
    private final TreeSet<NativeLocationListener> listeners;
    private final LocationClient locationClient;
    private final NativeDeviceCapabilityManager capabilityManager;
    private boolean mute = false;

    public NativeLocationManager(Context context, NativeDeviceCapabilityManager capabilityManager) {

        this.handlerThread = new HandlerThread("NativeLocationManager");
        this.handlerThread.start();
        // Location updates are delivered on this same looper, so callbacks never interleave with
        // set changes.
        this.handler   = new Handler(this.handlerThread.getLooper());
        this.listeners = new TreeSet<>();
        this.capabilityManager = capabilityManager;
        // Touches LocationDefaults before the client is created.
        int defaultsValue = LocationDefaults.value;
        this.locationClient = new FusedLocationClient(context);
    }

    private void RegisterNativeListener(int policy, double timeoutSec, final NativeLocationListener listener) {
        this.handler.post(() -> {

            capabilityManager.checkCapability();
            listeners.add(listener);
            // A new listener takes the manager's current mute state so it matches listeners
            // already registered.
            listener.Mute(mute); // Match the current management mute status

            LocationRequestBuilder locationRequestBuilder = new LocationRequestBuilder();
            // Updates every 500 ms with no fastest-rate limit and a 1 m minimum displacement.
            locationRequestBuilder.interval = 500L;
            locationRequestBuilder.fastestInterval = 0L;
            locationRequestBuilder.smallestDisplacement = 1.0f;
            LocationChecks.checkPriority(100);
            locationRequestBuilder.priority = 100;

            // COARSE lets updates be batched for up to 10 s; FINE gets no batching.
            if (COARSE == policy) {
                locationRequestBuilder.maxWaitTime = 10000L;
            }

            try {
                    ((FusedLocationClient) locationClient).requestLocationUpdates(locationRequestBuilder.build(), listener, handlerThread.getLooper())
                            .addOnCompleteListener( task -> {
                                if(task.isSuccessful()) {
                                    TLDiag.i(LOG_AREA,"requestLocationUpdates success: " + listener.getNativeHandle());
                                } else {
                                    TLDiag.w(LOG_AREA,"requestLocationUpdates error: " + listener.getNativeHandle());
                                    // A failed request reports unavailability to every registered
                                    // listener, not just this one, and the listener stays in the
                                    // set.
                                    NotifyListenersOfError();
                                }
                            });
            } catch (SecurityException ex) {
                TLDiag.w(LOG_AREA,"Got exception when registering for location: " + ex);
                // A missing permission surfaces as SecurityException and is reported the same way
                // as a failed request.
                NotifyListenersOfError();
            }
        });
    }

    private void NotifyListenersOfError() {
        // Posted as a new task, so it runs after the current task on the thread finishes.
        handler.post(() -> {
            for(NativeLocationListener listener: listeners) {
                listener.OnLocationUnavailable();
            }
        });
    }


    private void UnRegisterNativeListener(NativeLocationListener listener) {
        this.handler.post(() -> {
            if (listener == null) {
                TLDiag.e(LOG_AREA,"Tried to unregister location listener that is null");
                return;
            }

            long nativeHandle = listener.getNativeHandle();
            NativeLocationListener foundListener = null;
            // A linear scan using the native comparison where the last match wins. The match may
            // be a different instance from the one passed in.
            for(NativeLocationListener curr_listener: listeners) {
                if (curr_listener.compareTo(listener) == 0) {
                    foundListener = curr_listener;
                }
            }

            // The passed listener's native peer is freed even when no match is found in the set.
            listener.Cleanup();
            if(foundListener != null) {
                String listenerType = LocationCallback.class.getSimpleName();
                Preconditions.checkNotEmpty("Listener type must not be empty", listenerType);
                ((FusedLocationClient) locationClient).unregisterListener(new ListenerHolder(foundListener, listenerType), 2418)
                        .continueWith(Runnable::run, TaskExecutors.CONTINUATION)
                        .addOnCompleteListener(task -> {
                            if(task.isSuccessful()) {
                                TLDiag.i(LOG_AREA,"removeLocationUpdates success: " + nativeHandle);
                            } else {
                                TLDiag.e(LOG_AREA,"removeLocationUpdates error: " + nativeHandle);
                            }
                        });

                // The match is removed and freed right after removal is requested, without waiting
                // for the request to complete.
                listeners.remove(foundListener);
                foundListener.Cleanup();
            } else {
                TLDiag.e(LOG_AREA,"Tried to unregister location listener that is not registered.");
            }
        });
    }

    /** Mute / Unmute this location manager */
    private void Mute(boolean mute) {
        handler.post(() -> {
            TLDiag.i(LOG_AREA, mute ? "Mute" : "Unmute");
            this.mute = mute;
            // Pass status to all listeners
            for (NativeLocationListener listener : listeners) { listener.Mute(mute); }
        });
    }

    private boolean Mute() {
        return mute;
    }

    @Override
    public void finalize() {
        // The background thread stops only when the manager is finalized.
        this.handlerThread.quit();
    }
}
