/*
 * Runs fused location requests for native listeners and does all its work on one private
 * HandlerThread. Registration, unregistration, error notification and muting are each posted as
 * tasks to that thread, so they run there one after another. Location callbacks are delivered on
 * the same looper. The listener TreeSet is ordered by the native comparison. The mute state is
 * copied to every listener, so muting stops samples inside the listeners themselves.
 */
package com.mivaren.internal.location;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.internal.capability.NativeDeviceCapabilityManager;

import java.util.TreeSet;

public final class NativeLocationManager {
    private static final String LOG_AREA                          = "AndroidLocationManager";

    // Location strategies.
    private static final int COARSE = 1;
    private static final int FINE = 2;

    private final HandlerThread            handlerThread;
    private final Handler                  handler;
    private final TreeSet<NativeLocationListener> listeners;
    private final FusedLocationProviderClient locationClient;
    private final NativeDeviceCapabilityManager capabilityManager;
    /**
     * The current mute state, handed to each newly registered listener.
     */
    private boolean mute = false;

    public NativeLocationManager(Context context, NativeDeviceCapabilityManager capabilityManager) {

        this.handlerThread = new HandlerThread("NativeLocationManager");
        this.handlerThread.start();
        this.handler   = new Handler(this.handlerThread.getLooper());
        this.listeners = new TreeSet<>();
        this.capabilityManager = capabilityManager;
        this.locationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    private void RegisterNativeListener(int policy, double timeoutSec, final NativeLocationListener listener) {
        this.handler.post(() -> {

            // The capability check runs first. The listener then joins the set and takes the
            // current mute flag, so a later error notification or mute reaches it.
            capabilityManager.checkCapability();
            listeners.add(listener);
            listener.Mute(mute); // Match the current management mute status

            // Asks for high accuracy every 500 ms, with no minimum interval and a 1 m minimum move
            // between updates.
            LocationRequest.Builder locationRequestBuilder = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 500L);
            locationRequestBuilder.setMinUpdateIntervalMillis(0L);
            locationRequestBuilder.setMinUpdateDistanceMeters(1.0f);

            if (COARSE == policy) {
                // Lets the client batch fixes for up to 10 s under the coarse policy.
                locationRequestBuilder.setMaxUpdateDelayMillis(10000L);
            }

            try {
                    locationClient.requestLocationUpdates(locationRequestBuilder.build(), listener, handlerThread.getLooper())
                            .addOnCompleteListener( task -> {
                                if(task.isSuccessful()) {
                                    TLDiag.i(LOG_AREA,"requestLocationUpdates success: " + listener.getNativeHandle());
                                } else {
                                    TLDiag.w(LOG_AREA,"requestLocationUpdates error: " + listener.getNativeHandle());
                                    // A failed request sends an ERROR sample to every registered
                                    // listener, not only to this one.
                                    NotifyListenersOfError();
                                }
                            });
            } catch (SecurityException ex) {
                TLDiag.w(LOG_AREA,"Got exception when registering for location: " + ex);
                NotifyListenersOfError();
            }
        });
    }

    private void NotifyListenersOfError() {
        // Posted rather than run inline, so the loop over the set runs on the handler thread after
        // the current task finishes.
        handler.post(() -> notifyListenersOfError(this));
    }

    /** Body of the task NotifyListenersOfError posts. */
    public static void notifyListenersOfError(NativeLocationManager manager) {
        for(NativeLocationListener listener: manager.listeners) {
            listener.OnLocationUnavailable();
        }
    }


    private void UnRegisterNativeListener(NativeLocationListener listener) {
        this.handler.post(() -> {
            if (listener == null) {
                TLDiag.e(LOG_AREA,"Tried to unregister location listener that is null");
                return;
            }

            // Captured before cleanup so the completion log can still print it.
            long nativeHandle = listener.getNativeHandle();
            NativeLocationListener foundListener = null;
            for(NativeLocationListener curr_listener: listeners) {
                // Matches by the native comparison, so an equal but distinct object still finds
                // the registered listener.
                if (curr_listener.compareTo(listener) == 0) {
                    foundListener = curr_listener;
                }
            }

            // An equal but distinct caller object is cleaned up here and the registered one below,
            // so both native sides are released.
            if (listener != foundListener) {
                listener.Cleanup();
            }
            if(foundListener != null) {
                locationClient.removeLocationUpdates(foundListener)
                        .addOnCompleteListener(task -> {
                            if(task.isSuccessful()) {
                                TLDiag.i(LOG_AREA,"removeLocationUpdates success: " + nativeHandle);
                            } else {
                                TLDiag.e(LOG_AREA,"removeLocationUpdates error: " + nativeHandle);
                            }
                        });

                // Removed and cleaned up right after asking for removal, without waiting for that
                // task to complete.
                listeners.remove(foundListener);
                foundListener.Cleanup();
            } else {
                TLDiag.e(LOG_AREA,"Tried to unregister location listener that is not registered.");
            }
        });
    }

    /** Mute / Unmute this location manager */
    private void Mute(boolean mute) {
        handler.post(() -> mute(this, mute));
    }

    /** Body of the task Mute posts. */
    public static void mute(NativeLocationManager manager, boolean mute) {
        TLDiag.i(LOG_AREA, mute ? "Mute" : "Unmute");
        manager.mute = mute;
        // Pass status to all listeners
        for (NativeLocationListener listener : manager.listeners) { listener.Mute(mute); }
    }

    private boolean Mute() {
        return mute;
    }

    @Override
    public void finalize() {
        // Stops the looper thread when the manager is finalized, and tasks still in its queue are
        // discarded.
        this.handlerThread.quit();
    }
}
