package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import app.service.Service;

/**
 * Service 30: keeps track of the app's activities (registered with the application by
 * ServiceFactory). Activities are held weakly; the resumed one and the count of started ones are
 * known at any time.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks, Service {
    public final ArrayList<WeakReference<Activity>> activities = new ArrayList<>();
    public WeakReference<Activity> resumedActivity;
    public int startedCount;
    /** The activity that last received an activity result, and when (0 for none). */
    public WeakReference<Activity> resultActivity;
    public long resultReceivedAt;

    /**
     * Forgets every tracked activity and result (on logout). Activities created later are tracked
     * again.
     */
    public final synchronized void clearCache() {
        activities.clear();
        resumedActivity = null;
        resultActivity = null;
        resultReceivedAt = 0L;
    }

    /**
     * Called from onActivityResult: the resumed activity is back from a screen it started (for
     * example a settings or permission screen), so it is recorded with the time.
     */
    public final synchronized void setEnvironmentSensor() {
        resultActivity = resumedActivity;
        resultReceivedAt = System.currentTimeMillis();
    }

    @Override
    public final synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public final synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public final synchronized void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public final synchronized void onActivityPaused(Activity activity) {
        if (resumedActivity != null && resumedActivity.get() == activity) {
            resumedActivity = null;
        }
    }

    @Override
    public final synchronized void onActivityStopped(Activity activity) {
        // A stop without a tracked start (after clearCache) does not go below zero.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final synchronized void onActivityDestroyed(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity tracked = iterator.next().get();
            // Cleared references are dropped on the way.
            if (tracked == null || tracked == activity) {
                iterator.remove();
            }
        }
    }
}
