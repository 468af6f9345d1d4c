/*
 * Builds a coroutine context that runs all its work on one scheduled thread. Static method a makes
 * that thread: the task is wrapped in a b_2, and the thread is named after the given string and
 * marked as a daemon. Static method b sets the calling thread's priority to -1 through
 * android.os.Process and then runs the task.
 */
package com.twilio.twilsock.util;

import androidx.activity.b_2;
import androidx.emoji2.text.a_2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import kotlinx.coroutines.v0_2;
import kotlinx.coroutines.x_2;

import m9.d_2;

public final class TwilsockCoroutineContextKt {

    public static final x_2 newSingleThreadCoroutineContext(String name) {
        d_2.O(name, "name");
        // There is only one thread, so tasks in this context run one at a time, in the order they
        // were submitted.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new a_2(name, 1));
        d_2.N(executor, "executor");
        return new v0_2(executor);
    }

    // Thread factory: a named daemon thread that raises its priority before running the task
    private static final Thread newSingleThreadCoroutineContext$lambda$2(String $name, Runnable runnable) {
        d_2.O($name, "$name");
        b_2 prioritized = new b_2(28, runnable);
        Thread thread = new Thread(prioritized, $name);
        // As a daemon, the thread does not keep the JVM alive once all non-daemon threads have
        // ended.
        thread.setDaemon(true);
        return thread;
    }

    private static final void newSingleThreadCoroutineContext$lambda$2$lambda$0(Runnable runnable) {
        // On Android's scale, where lower values mean higher priority, -1 is one step above the
        // default of 0. It applies to the thread that calls b.
        android.os.Process.setThreadPriority(-1);
        runnable.run();
    }

    public static Thread a(String name, Runnable runnable) {
        return newSingleThreadCoroutineContext$lambda$2(name, runnable);
    }

    public static void b(Runnable runnable) {
        newSingleThreadCoroutineContext$lambda$2$lambda$0(runnable);
    }
}
