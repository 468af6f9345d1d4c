package com.mivaren.internal.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Handlers for posting results back to the caller's thread.
 */
public final class HandlerUtils {

    private HandlerUtils() {
    }

    /**
     * A Handler on the calling thread's Looper, or on the main Looper when the thread has none.
     */
    public static Handler currentHandler() {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }
}
