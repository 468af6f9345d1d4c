/*
 * Handles broadcasts for many screens and services through one BroadcastReceiver class. The type
 * given at construction picks a branch in onReceive, and each branch casts target to the class it
 * serves and reacts to its own set of actions. Job branches read the job id from the JOB_ID extra
 * and use -1 when it is absent. Some branches hand their work to the target's runOnUi, to a
 * handler or to a background task rather than finishing it inside onReceive. Types without a case
 * of their own go to the default branch.
 */
package app.controls;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.talvolia.R;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.activities.JobsActivity;
import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobLink;
import com.talvolia.fragments.JobLinksFragment;
import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;
import java.util.UUID;


import app.jobs.JobUpdateAction;


import app.service.ChatSessionState;
import app.service.JobManager;
import app.service.ServiceFactory;
import app.service.TripMonitorTask;
import app.service.TripService;

import app.lifecycle.DeferredTask;
import app.lifecycle.RestartMonitoringTask;

import app.ui3.ActionRunnable;
import app.ui3.JobFilterHeaderFragment;
import app.ui3.JobInfoFragment;
import app.ui3.JobInfoRefresher;
import app.ui3.JobListFragment;
import app.ui3.TabButtonsFragment;
import app.ui3.TripListCallback;
import app.ui3.ManualTripController;

import app.monitor.PeriodicRefresher;
import app.ui4.Background;


public final class IntentReceiver extends BroadcastReceiver {

    /**
     * Not final, so assigning it changes the branch that later broadcasts take.
     */
    public int type;
    /**
     * Cast to a different class in each branch. A target that does not match its type fails with
     * ClassCastException when a branch reaches its cast.
     */
    public final Object target;

    /**
     * Type 10 has no case of its own. It falls to the default branch, which reacts to
     * battery-change broadcasts for the PeriodicRefresher owner.
     */
    public IntentReceiver(PeriodicRefresher owner) {
        this(10, owner);
    }

    public IntentReceiver(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
	public final void onReceive(Context context, Intent intent) {
        switch (type) {
            case 2:
                if (intent != null) {
                    String action = intent.getAction();
                    // Only a JOB_CREATED broadcast with a job id of 0 or more opens that job; an
                    // absent extra reads -1 and is ignored.
                    if (action != null && action.equals("com.talvolia.broadcast.JOB_CREATED")) {
                        int jobId = intent.getIntExtra("JOB_ID", -1);
                        if (jobId >= 0) {
                            JobsActivity jobsActivity = (JobsActivity) target;
                            Dialog dialog = jobsActivity.jobTemplateDialog;
                            // The template dialog is closed first, if shown, so it does not remain
                            // above the detail screen that follows.
                            if (dialog != null && dialog.isShowing())
                                jobsActivity.jobTemplateDialog.dismiss();
                            Intent intent1 = new Intent(jobsActivity, JobDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The new job id travels under the KeyOrgId key.
                            bundle.putInt("KeyOrgId", jobId);
                            intent1.putExtras(bundle);
                            jobsActivity.startActivity(intent1);
                            jobsActivity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                        }
                    }
                }
                return;
            case 3:
                TLDiag.d("BWApplication", "On Schedule Update");
                BWApplication application = ((BWApplication) target);
                // Asks ServiceFactory for service 20, cast to ChatSessionState, whose session
                // payload holds the SharedPreferences read below.
                ChatSessionState state = ((ChatSessionState) ServiceFactory.getInstance(application).getService(20));
                SharedPreferences preferences = (SharedPreferences) state.session.m_Payload;

                boolean syncInProgress = preferences.getBoolean("keyNeedSyncDown", false);
                // While keyNeedSyncDown is set, the update is dropped and only logged.
                if (!syncInProgress) {
                    if (application.isStarted()) {
                        TLDiag.d("BWApplication", "On Schedule Update: Foreground");
                        // Debounces schedule updates in the foreground. Any restart still waiting
                        // is cancelled before a new one is posted 10000 ms (10 s) later. For
                        // example, updates arriving 3 s apart leave a single restart 10 s after
                        // the last one.
                        if (application.pendingRunnable != null) {
                            application.mainHandler.removeCallbacks(application.pendingRunnable);
                            application.pendingRunnable = null;
                        }

                        application.pendingRunnable = new RestartMonitoringTask(application);
                        application.mainHandler.postDelayed(application.pendingRunnable, 10000L);
                    } else {
                        TLDiag.d("BWApplication", "On Schedule Update: Background");
                        // In the background the engine is started at once instead.
                        application.startEngine(true, false, null);
                    }
                } else {
                    TLDiag.d("BWApplication", "On Schedule Update: sync down abort");
                }
                return;
            case 4:
                if (intent != null) {
                    String action = intent.getAction();
                    if (action == null) {
                    } else if (action.equals("com.talvolia.broadcast.JOB_TASK_UPDATED")) {
                        int jobId = intent.getIntExtra("JOB_ID", -1);
                        int taskId = intent.getIntExtra("JOB_TASK_ID", -1);
                        JobInfoFragment fragment = (JobInfoFragment) target;
                        Context fragmentContext = fragment.getContext();
                        // The conditions are checked in order. The fragment must be attached and
                        // have a job service and a current job, and the broadcast must be for that
                        // job. Only then is the job reloaded, and the task runs only if the reload
                        // found it.
                        JobManager jobManager = fragment.getJobService();
                        // the stored job is replaced by the reloaded one, even when that is null
                        if (fragmentContext != null
                            && jobManager != null
                            && fragment.job != null
                            && jobId == fragment.job.getId()
                            && (fragment.job = jobManager.getJob(jobId)) != null) {
                            // The task id from JOB_TASK_ID, or -1 when absent, is handed to the
                            // deferred task.
                            fragment.runOnUi(new DeferredTask(fragment, taskId, fragmentContext, 1));
                        }
                    } else if (action.equals("com.talvolia.broadcast.JOB_UPDATED")) {
                        int jobId = intent.getIntExtra("JOB_ID", -1);
                        JobInfoFragment fragment = (JobInfoFragment) target;
                        Context fragmentContext = fragment.getContext();
                        JobManager jobManager = fragment.getJobService();
                        if (fragmentContext != null
                            && jobManager != null
                            && fragment.job != null
                            && jobId == fragment.job.getId()
                            && (fragment.job = jobManager.getJob(jobId)) != null) {
                            fragment.runOnUi(new JobInfoRefresher(fragment, fragmentContext));
                        }
                    }
                }
                return;
            case 5:
                if (intent != null) {
                    String action = intent.getAction();
                    if (action == null) {
                    } else {
                        // Unknown actions fall through the switch and change nothing.
                        switch(action) {
                            // A list reload clears the header's state and marks it not loaded.
                            // UPDATED and MORE_LOADED mark it loaded, and MORE_LOAD marks it not
                            // loaded.
                            case "com.talvolia.broadcast.JOB_LIST_UPDATE":
                                ((JobFilterHeaderFragment) target).resetState();
                                ((JobFilterHeaderFragment) target).setLoaded(false);
                                break;
                            case "com.talvolia.broadcast.JOB_LIST_MORE_LOADED":
                                ((JobFilterHeaderFragment) target).setLoaded(true);
                                break;
                            case "com.talvolia.broadcast.JOB_LIST_UPDATED":
                                ((JobFilterHeaderFragment) target).setLoaded(true);
                                break;
                            case "com.talvolia.broadcast.JOB_LIST_MORE_LOAD":
                                ((JobFilterHeaderFragment) target).setLoaded(false);
                                break;
                        }
                    }
                }
                return;
            case 6:
                if (intent != null) {
                    String action = intent.getAction();
                    if (action == null) {
                    } else {
                        switch (action) {
                            case "com.talvolia.broadcast.JOB_TASK_UPDATED":
                            case "com.talvolia.broadcast.JOB_UPDATED":
                                int jobId = intent.getIntExtra("JOB_ID", -1);
                                // Redraws the links when the broadcast is for the job shown;
                                // otherwise it redraws only when the changed job is linked from
                                // the shown one.
                                if (jobId == ((JobLinksFragment) target).jobId) {
                                    ((JobLinksFragment) target).showLinks(((JobLinksFragment) target).jobId);
                                } else {
                                    // If the shown job cannot be loaded, the links are left as
                                    // they are.
                                    BWJob bwJob = ((JobLinksFragment) target).getJobService().getJob(((JobLinksFragment) target).jobId);
                                    if (bwJob != null) {
                                        for (BWJobLink bwJobLink : bwJob.getLinks()) {
                                            if (jobId == bwJobLink.getLinkedJob().getId()) {
                                                ((JobLinksFragment) target).showLinks(((JobLinksFragment) target).jobId);
                                                // Stops at the first matching link, so the links are
                                                // redrawn at most once.
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            case "com.talvolia.broadcast.JOB_CREATED":
                                intent.getIntExtra("JOB_ID", -1);
                                // A created job closes the links dialog if it is showing.
                                if (((JobLinksFragment) target).linksDialog != null && ((JobLinksFragment) target).linksDialog.isShowing()) {
                                    ((JobLinksFragment) target).linksDialog.dismiss();
                                }
                                break;
                        }
                    }
                }
                return;
            case 7:
                if (intent != null) {
                    String action = intent.getAction();
                    if (action == null) {
                    } else {
                        switch(action) {
                            // Task and job updates both post a JobUpdateAction for that job id
                            // through runOnUi.
                            case "com.talvolia.broadcast.JOB_TASK_UPDATED": {
                                int jobId = intent.getIntExtra("JOB_ID", -1);
                                ((JobListFragment) target).runOnUi(new JobUpdateAction(jobId, 2, (JobListFragment) target));
                                break;
                            }
                            // Finished loads refresh the list; UPDATE turns on the refreshing
                            // state and MORE_LOAD the loading state.
                            case "com.talvolia.broadcast.JOB_LIST_MORE_LOADED":
                                ((JobListFragment) target).refreshList();
                                break;
                            case "com.talvolia.broadcast.JOB_LIST_UPDATED":
                                ((JobListFragment) target).refreshList();
                                break;
                            case "com.talvolia.broadcast.JOB_LIST_UPDATE":
                                ((JobListFragment) target).setRefreshing(true);
                                break;
                            case "com.talvolia.broadcast.JOB_UPDATED": {
                                int jobId = intent.getIntExtra("JOB_ID", -1);
                                ((JobListFragment) target).runOnUi(new JobUpdateAction(jobId, 2, (JobListFragment) target));
                                break;
                            }
                            case "com.talvolia.broadcast.JOB_LIST_MORE_LOAD":
                                ((JobListFragment) target).setLoading(true);
                                break;
                        }
                    }
                }
                return;
            case 8:
                if (intent != null) {
                    String action = intent.getAction();
                    // Only JOB_UNDONE_UPDATE refreshes the tab badge.
                    if (action != null && action.equals("com.talvolia.broadcast.JOB_UNDONE_UPDATE")) {
                        ((TabButtonsFragment) target).updateBadge();
                    }
                }
                return;
            case 9:
                if (intent != null) {
                    String action = intent.getAction();
                    if (action != null && action.equals("com.talvolia.broadcast.TRIP_UPDATE")) {
                        String tripUpdateId = intent.getStringExtra("TRIP_UPDATE_ID");
                        // A missing or empty TRIP_UPDATE_ID is ignored.
                        if (tripUpdateId != null && !tripUpdateId.isEmpty()) {
                            ManualTripController fragment = (ManualTripController) target;
                            TripService tripService = fragment.getLocationService();
                            TripListCallback callback = new TripListCallback(fragment, 0);
                            UUID uuid;
                            try {
                                // UUID.fromString throws IllegalArgumentException for a malformed
                                // string.
                                uuid = UUID.fromString(tripUpdateId);
                            } catch (Exception ex) {
                                TLDiag.d("TripService", "Invalid uuid: ".concat(tripUpdateId));
                                // The callback still receives an empty list, so whoever waits on
                                // it gets an answer rather than none.
                                callback.onTripsLoaded(new ArrayList<>());
                                return;
                            }
                            // The lookup runs in the background rather than in onReceive.
                            Background.runInBackground(new TripMonitorTask(tripService, uuid, callback, 0));
                        }
                    }
                }
                return;
            default:
                // Reacts only to battery changes; any other action is ignored.
                if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                    // The plugged extra is 0 on battery and a positive BatteryManager plug type on
                    // external power; it reads -1 when absent.
                    int plugged = intent.getIntExtra("plugged", -1);
                    // So 0 and a missing extra both count as running on battery, and any power
                    // source makes this false.
                    boolean usesBattery = plugged <= 0;
                    PeriodicRefresher refresher = (PeriodicRefresher) target;
                    // The result is posted to the refresher's handler, so it is acted on in that
                    // handler's thread rather than in onReceive.
                    refresher.handler.post(new ActionRunnable(2, this, usesBattery));
                }
                return;
        }
	}
}
