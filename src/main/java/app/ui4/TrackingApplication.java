/*
 * Tracks whether any activity is started and which FragmentActivity is resumed, by registering
 * itself for activity lifecycle callbacks. The count of started activities is kept under a lock.
 * When it rises from 0, each live observer's pending task is cancelled and its service is started
 * again. When it falls to 0, each observer gets a new task posted to run after 60 seconds, so a
 * return within that minute cancels the task before it runs.
 */
package app.ui4;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.lifecycle.ChatStateObserver;

import app.service.ChatService;

import app.journeys.tasks.TaskRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class TrackingApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Guards startedCount and the walk over listeners.
     */
    public final Object lock = new Object();
    public int startedCount = 0;
    public androidx.fragment.app.FragmentActivity resumedActivity = null;
    /**
     * Holds WeakReferences to ChatStateObserver instances; cleared references are skipped, and
     * every live one is cast to ChatService.
     */
    public final ArrayList listeners = new ArrayList();

    public final boolean isStarted() {
        boolean z;
        synchronized (this.lock) {
            z = this.startedCount > 0;
        }
        return z;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        // Cleared only when the tracked activity itself pauses; pausing any other activity leaves
        // the value as is.
        if (activity == this.resumedActivity) {
            this.resumedActivity = null;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        // Resuming an activity that isn't a FragmentActivity leaves the previous value in place.
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            this.resumedActivity = (androidx.fragment.app.FragmentActivity) activity;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        synchronized (this.lock) {
            int i = this.startedCount;
            this.startedCount = i + 1;
            // Only the step from 0 to 1 acts; starting another activity while one is already
            // started just counts.
            if (i == 0) {
                // App came to the foreground: cancel pending stop and restart observers
                int size = this.listeners.size();
                // Walks the list from its end backwards.
                while (--size >= 0) {
                    ChatStateObserver observer = (ChatStateObserver) ((WeakReference) this.listeners.get(size)).get();
                    if (observer != null) {
                        ChatService chatService = (ChatService) observer;
                        Runnable runnable = chatService.pendingTask;
                        if (runnable != null) {
                            // Removing the queued runnable first keeps the background task from
                            // running after the app is visible again.
                            chatService.mainHandler.removeCallbacks(runnable);
                            chatService.pendingTask = null;
                        }
                        chatService.start(this, null);
                    }
                }
            }
            activity.toString();
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        synchronized (this.lock) {
            int i = this.startedCount - 1;
            this.startedCount = i;
            // Runs only when the last started activity stops.
            if (i == 0) {
                // App went to the background: schedule a delayed task for each observer
                int size = this.listeners.size();
                while (--size >= 0) {
                    ChatStateObserver observer = (ChatStateObserver) ((WeakReference) this.listeners.get(size)).get();
                    if (observer != null) {
                        ChatService chatService = (ChatService) observer;
                        Runnable runnable = chatService.pendingTask;
                        // Any earlier task is removed first, so each observer has at most one task
                        // queued.
                        if (runnable != null) {
                            chatService.mainHandler.removeCallbacks(runnable);
                            chatService.pendingTask = null;
                        }
                        chatService.pendingTask = new TaskRunnable(10, chatService);
                        // Example: if the last activity stops at time T, the TaskRunnable runs at
                        // T + 60 s unless an activity starts before then.
                        chatService.mainHandler.postDelayed(chatService.pendingTask, 60000L);
                    }
                }
            }
            activity.toString();
        }
    }

    @Override // android.app.Application
    public void onCreate() {
        // Registers this instance as the lifecycle callback for the application's activities.
        registerActivityLifecycleCallbacks(this);
        super.onCreate();
    }
}
