/*
 * Implements TLCompletionListener for many unrelated SDK calls, with kind deciding how owner is
 * cast and what each outcome does. Several kinds reach their real target through a chain of
 * owners: kind 5 through MultiCallback.target, kind 8 through MultiModeCompletionListener.owner,
 * kind 9 through another CompletionCallback's owner, and kind 11 through a CallbackRelay's owner
 * and payload. Kind 10 builds a kind 9 instance with itself as owner, which is why kind 9 unwraps
 * twice. Kinds 3, 4 and 6 do nothing on either outcome, and any kind not listed is treated as an
 * OrganizationCallback.
 */
package app.ui;

import android.os.Build;

import com.talvolia.activities.DeepLinkActivity;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWSchedule;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.TLKit;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.util.TLDiag;

import androidx.core.app.ActivityCompat;
import app.compat2.PermissionCompat;
import app.core.Dispatcher;
import app.lifecycle.MonitorDestroyListener;
import app.lifecycle.MonitorStartedListener;
import app.service.ActionCallback;
import app.service.CallbackRelay;
import app.service.DataSyncManager;
import app.service.DatabaseService;
import app.service.JobLinkListener;
import app.service.MultiModeCompletionListener;
import app.service.OrganizationCallback;
import app.service.OrganizationQueryListener;
import app.service.PhoneUpdateCallback;
import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.monitor.MonitorSettings;
import app.sync.TaskRunner;
import app.ui3.CallbackForwarder;
import app.ui4.NotificationMode;

// kind selects which owner the completion is reported to
public final class CompletionCallback implements TLCompletionListener {

    /**
     * The owner's type depends on kind, and a mismatch shows up as ClassCastException only when
     * the callback fires.
     */
    public final int kind;
    public final Object owner;

    @Override
    public final void OnSuccess() {
        // Only kind 1 uses n, which becomes 1 when the activity recognition permission is not
        // granted.
        int n = 0;
        switch (this.kind) {
            // This is the trip tagging started by CollectorDialogClickListener: the pending trip
            // id is cleared once the call returns, and OnFail does the same.
            case 0: {
                ((CollectorDialogClickListener) this.owner).activity.tripId = null;
                return;
            }
            case 1: {
                final DeepLinkActivity deepLinkActivity = (DeepLinkActivity)this.owner;
                TLDiag.d("DeepLinkActivity", "Deep Link: TLKit started");
                // Permission checks are skipped and the flow finishes when the activity was told
                // not to check them or when the app resolves to UNMONITORED.
                if (!deepLinkActivity.checkPermissions ||
                        ((BWApplication) deepLinkActivity.getApplication()).resolveMonitoringMode(false) == NotificationMode.UNMONITORED) {
                    deepLinkActivity.finishPermissions();
                }
                else {
                    TLDiag.d("DeepLinkActivity", "checkActivityRecognitionPermission");
                    // ACTIVITY_RECOGNITION is a runtime permission only from API 29, so older
                    // devices go straight to the location check.
                    if (Build.VERSION.SDK_INT >= 29) {
                        // Any result other than 0 (PERMISSION_GRANTED) marks the permission as
                        // missing.
                        if (PermissionCompat.checkSelfPermission(deepLinkActivity, "android.permission.ACTIVITY_RECOGNITION") != 0) {
                            n = 1;
                        }
                        // When this result is true, a missing permission is not requested and the
                        // flow goes on to the location check.
                        final boolean bypass = kotlinx.coroutines.e0_2.v(deepLinkActivity);
                        if (n != 0 && !bypass) {
                            TLDiag.d("DeepLinkActivity", "checkActivityRecognitionPermission missing permission");
                            // backgroundRequested limits the prompt to once per activity instance.
                            // A later pass logs and continues to the location check instead of
                            // asking again.
                            if (!deepLinkActivity.backgroundRequested) {
                                deepLinkActivity.backgroundRequested = true;
                                ActivityCompat.requestPermissions(deepLinkActivity, new String[]{"android.permission.ACTIVITY_RECOGNITION"}, 1030);
                                // This return skips checkLocationPermission for this pass.
                                return;
                            }
                            TLDiag.d("DeepLinkActivity", "checkActivityRecognitionPermission already requested");
                        }
                        else {
                            TLDiag.d("DeepLinkActivity", "checkActivityRecognitionPermission OK (bypass: " + bypass + ")");
                        }
                    }
                    deepLinkActivity.checkLocationPermission();
                }
                return;
            }
            case 2: {
                TLDiag.d("LauncherActivity", "startEngine OK");
                final LauncherActivity launcherActivity = (LauncherActivity) this.owner;
                // Service 24 from ServiceFactory is cast to DataSyncManager, and loadConfigs
                // reports to MultiCallback kind 3 built with the launcher activity.
                TLDiag.d("LauncherActivity", "checkInitData");
                ((DataSyncManager) ServiceFactory.getInstance(launcherActivity.getApplicationContext()).getService(24)).loadConfigs(new MultiCallback(3, launcherActivity));
                return;
            }
            case 3:
            case 4:
                break;
            case 5: {
                // The owner is a MultiCallback whose target is the MonitorStartedListener holding
                // the application, context, current mode and forceRestart flag.
                final MonitorStartedListener monitorStartedListener = (MonitorStartedListener) ((MultiCallback) this.owner).target;
                final NotificationMode mode = monitorStartedListener.application.resolveMonitoringMode(monitorStartedListener.forceRestart);
                // If the resolved mode equals the one TLKit is running with, listeners are started
                // directly. Otherwise TLKit is destroyed and MonitorDestroyListener receives the
                // new mode and forceRestart.
                if (monitorStartedListener.monitoringMode == mode) {
                    TLDiag.w("BWApplication", "TLKit is already running with right configs, no restart needed");
                    BWApplication.startListenersOnMainThread(monitorStartedListener.application);
                    break;
                }
                TLDiag.d("BWApplication", "TLKit restart: (monitoring mode " + MonitorSettings.getModeName(monitorStartedListener.context) + ")");
                TLKit.Destroy(monitorStartedListener.context, new MonitorDestroyListener(this, mode, monitorStartedListener.forceRestart, 1));
                break;
            }
            // Kind 7 logs and then falls through into case 6's return, and kind 6 itself does
            // nothing.
            case 7:
                TLDiag.d("FCMMessageService", "Updated push token on ContextKit");
            case 6:
                return;
            case 8: {
                // The real receiver is the JobLinkListener held as the
                // MultiModeCompletionListener's owner. When its callback is null, nothing is
                // reported.
                final MultiModeCompletionListener multiModeCompletionListener = (MultiModeCompletionListener)this.owner;
                final JobLinkListener jobLinkListener = (JobLinkListener) multiModeCompletionListener.owner;
                final CallbackForwarder callback = jobLinkListener.callback;
                if (callback != null) {
                    callback.onError2("");
                }
                return;
            }
            case 9: {
                // The owner is the kind 10 CompletionCallback built below, whose own owner is the
                // Dispatcher; the Dispatcher's payload is the caller's ActionCallback.
                final Dispatcher dispatcher = (Dispatcher) ((CompletionCallback)this.owner).owner;
                final ActionCallback callback2 = (ActionCallback) dispatcher.payload;
                if (callback2 != null) {
                    callback2.onSuccess();
                }
                return;
            }
            case 10: {
                // Here the Dispatcher's extra is the ScheduleManager. A fresh organization query
                // is started, and its result is routed through CallbackRelay kind 14 to a kind 9
                // callback built on this instance.
                final Dispatcher dispatcher2 = (Dispatcher) this.owner;
                final ScheduleManager scheduleManager2 = (ScheduleManager) dispatcher2.extra;
                final CompletionCallback completionCallback = new CompletionCallback(9, this);
                final CallbackRelay callbackRelay = new CallbackRelay(14, scheduleManager2, completionCallback);
                TLFleetManager.QueryOrganizations(new OrganizationQueryListener(scheduleManager2, callbackRelay, 0));
                return;
            }
            case 11: {
                TLDiag.d("OrganizationService", "SetSchedule OK");
                final CallbackRelay callbackRelay2 = (CallbackRelay) this.owner;
                // The relay's owner is the ScheduleManager and its payload is the BWSchedule,
                // which is then written to the local store in a transaction.
                final DatabaseService dataStore = ((ScheduleManager) callbackRelay2.owner).dataStore;
                final BWSchedule bwSchedule = (BWSchedule) callbackRelay2.payload;
                DatabaseService.writeTransaction(new TaskRunner(dataStore, bwSchedule, 1, 2));
                return;
            }
            case 12: {
                final ActionCallback a = ((PhoneUpdateCallback) this.owner).callback;
                if (a != null) {
                    a.onSuccess();
                }
                return;
            }
            // This branch covers every kind not listed above, and the owner must be an
            // OrganizationCallback.
            default: {
                final OrganizationCallback organizationCallback = (OrganizationCallback) this.owner;
                organizationCallback.organizationService.tripCallbackHolder.lastFetchTime = 0L;
                final ActionCallback a2 = organizationCallback.callback;
                if (a2 != null) {
                    a2.onSuccess();
                }
                return;
            }
        }
    }

    @Override
    public final void OnFail(final int n, final String s) {
        switch (this.kind) {
            case 0: {
                ((CollectorDialogClickListener) this.owner).activity.tripId = null;
                return;
            }
            case 1: {
                TLDiag.d("DeepLinkActivity", "Failed to start the TLKit");
                final DeepLinkActivity deepLinkActivity = (DeepLinkActivity)this.owner;
                deepLinkActivity.finishWithMessage("TLKit failed to start", false);
                return;
            }
            case 2: {
                TLDiag.e("LauncherActivity", "startEngine KO:" + s);
                final LauncherActivity launcherActivity = (LauncherActivity)this.owner;
                // The error is shown only while the launcher's alive flag is set, through a
                // LaunchAction built with the message and 0 that runs on the UI thread.
                if (launcherActivity.alive) {
                    launcherActivity.runOnUiThread(new LaunchAction(launcherActivity, s, 0));
                }
                return;
            }
            case 3:
            case 4:
                break;
            case 5:
                // Failure still starts the application's listeners, with no mode comparison and no
                // destroy.
                BWApplication.startListenersOnMainThread(((MonitorStartedListener) ((MultiCallback) this.owner).target).application);
                break;
            case 7:
                TLDiag.w("FCMMessageService", "Failed to update push token on ContextKit");
            case 6:
                return;
            case 8: {
                final JobLinkListener owner = (JobLinkListener) ((MultiModeCompletionListener)this.owner).owner;
                final CallbackForwarder callback = owner.callback;
                if (callback != null) {
                    callback.onError2(s);
                }
                return;
            }
            case 9: {
                final Dispatcher dispatcher = (Dispatcher) ((CompletionCallback) this.owner).owner;
                final ScheduleManager scheduleManager = (ScheduleManager) dispatcher.extra;
                // Failure zeroes both of the ScheduleManager's sync timestamps and then calls
                // onSuccess on the caller's callback, the same call the success path makes.
                scheduleManager.lastOrgSyncMillis = 0L;
                scheduleManager.lastFullSyncMillis = 0L;
                final ActionCallback callback2 = (ActionCallback) dispatcher.payload;
                if (callback2 != null) {
                    callback2.onSuccess();
                }
                return;
            }
            case 10: {
                TLDiag.e("OrganizationService", "leaveOrganization KO:" + s);
                final ActionCallback a = (ActionCallback) ((Dispatcher) this.owner).payload;
                if (a != null) {
                    // The SDK message s is only logged, and the caller gets the fixed string "20".
                    a.onError2(String.valueOf(20));
                }
                return;
            }
            case 11:
                TLDiag.d("OrganizationService", "SetSchedule KO");
                return;
            case 12: {
                final ActionCallback a1 = ((PhoneUpdateCallback) this.owner).callback;
                if (a1 != null) {
                    a1.onError2(s);
                }
                return;
            }
            // For any unlisted kind, both sync timestamps on the OrganizationCallback's
            // ScheduleManager are zeroed and the callback still receives onSuccess.
            default: {
                final OrganizationCallback organizationCallback = (OrganizationCallback) this.owner;
                final ScheduleManager a2 = organizationCallback.organizationService;
                a2.lastOrgSyncMillis = 0L;
                a2.lastFullSyncMillis = 0L;
                final ActionCallback a3 = organizationCallback.callback;
                if (a3 != null) {
                    a3.onSuccess();
                }
                return;
            }
        }
    }

    public CompletionCallback(final int kind, final Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
