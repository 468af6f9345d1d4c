/*
 * Receives the result of the engine build that InternalStart starts. On success it publishes the
 * engine under EngineManager's write lock and posts a ManagerTask to the main looper 10 ms later.
 * On failure it passes the error code and message to the caller's listener.
 */
package com.mivaren.internal;

import android.content.Context;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.objects.TLMonitoringMode;
import com.mivaren.apis.util.TLDiag;

class EngineStartCallback implements ContextEngine.BuildCb {
        final Context ctx;
        final TLCompletionListener listener;

/**
 * The activity listener starts only in AUTOMATIC mode, the engine event listener always starts,
 * and the caller hears OnSuccess only after both.
 */
private static void startListeners(Context context, TLCompletionListener listener) {
        if (EngineManager.monitoringMode == TLMonitoringMode.AUTOMATIC) {
        EngineManager.startActivityListener();
        }
        EngineManager.startEngineEventListener(context);
        listener.OnSuccess();
        }

@Override
public void OnSuccess(ContextEngine engine) {
        // Setting eng under the write lock means TLDo* readers see either null or the complete new
        // engine.
        EngineManager.writeLock.lock();
        EngineManager.eng = engine;
        EngineManager.writeLock.unlock();
        TLDiag.d("EngineManager", "TLKit is set " + EngineManager.eng);
        // Starts the listeners on the main thread shortly after the engine is set
        EngineManager.mainLooperHandler.postDelayed(new ManagerTask(0, ctx, listener), 10L);
        }

public EngineStartCallback(Context context, TLCompletionListener listener) {
        this.ctx = context;
        this.listener = listener;
        }

public static void dispatchStartListeners(Context context, TLCompletionListener listener) {
        startListeners(context, listener);
        }

        @Override
        public void OnFail(int error, String message) {
        listener.OnFail(error, message);
        }
        }
