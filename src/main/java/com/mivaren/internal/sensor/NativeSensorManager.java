/*
 * Keeps the list of NativeSensorListener objects and the resources they share: the system
 * SensorManager and a Handler on a dedicated high-priority thread that runs every listener's
 * watchdog. Registering creates a listener with the current mute state and adds it to the list.
 * Unregistering stops, frees and removes the listener that matches a native handle, plus any
 * listener that finished on its own. Mute applies one flag to every listener, and a ReentrantLock
 * guards the list.
 */
package com.mivaren.internal.sensor;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public final class NativeSensorManager {

    private static final String LOG_AREA = "AndroidSensorManager";
    private boolean mute;
    private ReentrantLock lock;
    private final SensorManager snsrMgr;
    private ArrayList<NativeSensorListener> listeners;
    private final Handler watchdogHndlr;

    public NativeSensorManager(Context context) {
        mute = false;
        lock = new ReentrantLock();
        listeners = new ArrayList<NativeSensorListener>();

        HandlerThread handlerThread = new HandlerThread("Sensorwatchdog", android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        // Started before getLooper is called below, since a HandlerThread's Looper exists only
        // once the thread runs.
        handlerThread.start();

        Context appContext = context.getApplicationContext();
        snsrMgr = (android.hardware.SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        // This single Handler is passed to every listener, so all watchdogs run on the one thread.
        watchdogHndlr = new Handler(handlerThread.getLooper());
    }

    // Start the accumulation of samples

    private void RegisterNativeListener( int sensorType, int handleId, long nativeHandle ) {

        lock.lock();
        NativeSensorListener listener = new NativeSensorListener(sensorType, handleId, nativeHandle, watchdogHndlr, snsrMgr);
        // A new listener inherits the current mute state so that it matches the others.
        listener.Mute(mute);
        listeners.add(listener);
        lock.unlock();

    }

    // Stop the accumulation of samples for this sensor and drop finished listeners

    private void UnregisterNativeListener( long nativeHandle ) {

        boolean removed = false;

        lock.lock();

        for (Iterator<NativeSensorListener> s = listeners.iterator(); s.hasNext();)
        {
            NativeSensorListener listener = s.next();
            // The comparison with the handle is made by the native SameListener method.
            if(listener.SameListener(nativeHandle))
            {
                listener.StopListening();
                listener.Free();
                s.remove();
                removed = true;
            }
            else if(listener.Done())
            {
                // Cleans up listeners that stopped themselves after OnSample returned false;
                // StopListening does nothing for them because done is already set.
                listener.StopListening();
                listener.Free();
                s.remove();
                removed = true;
            }
        }

        // The warning appears only when nothing was removed at all; removing a finished listener
        // also counts.
        if(!removed)
        {
            TLDiag.w(LOG_AREA, "Tried to unregister sensor listener that is not registered.");
        }
        lock.unlock();

    }

    // Mute / Unmute Sensor Listeners

    private void Mute(boolean b) {

        TLDiag.i(LOG_AREA, b?"Mute":"Unmute");
        mute = b;
        lock.lock();

        // Every listener, including newly added ones, ends up with the same mute flag.
        for (NativeSensorListener s : listeners)
            s.Mute(mute);

        lock.unlock();
    }

    private boolean Mute() {
        return mute;
    }
}
