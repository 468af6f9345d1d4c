/*
 * Carries out one step of the app launch on the launcher activity, chosen by mode. The steps are:
 * send the user to sign-up or login, open the message lists as a built back stack, show identity
 * fields, walk the monitoring permission chain, or open the main tabs on a chosen section. Modes 0
 * and 2 replace the task with a new activity; mode 1 and the last branch report the launch
 * complete to the application.
 */
package app.ui

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import com.talvolia.R
import com.talvolia.activities.IdentityFieldsActivity
import com.talvolia.activities.LauncherActivity
import com.talvolia.activities.MonitoringPermissionsActivity
import com.talvolia.activities.SignUpOrLoginActivity
import com.talvolia.common.BWApplication
import com.talvolia.messaging.ui.activity.AnnouncementsListActivity
import com.talvolia.messaging.ui.activity.ConversationsListActivity
import com.mivaren.apis.util.TLDiag
import app.service.JobManager
import app.service.ScheduleManager
import app.service.ScoreReportManager
import app.service.ServiceFactory
import app.service.SigninService
import app.compat2.BackStackBuilder
import app.compat2.PermissionCompat
import app.ui4.NotificationMode
import app.ui4.MainSection
import app.ui4.LocationPermissions
import app.compat.ColorResolver
import util.TimeFormatter

class LauncherStepRunnable(private val activity: LauncherActivity, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            // Setting launched here matters to mode 3, which opens the monitoring permissions
            // screen only when launched is true.
            0 -> {
                (activity.application as BWApplication).launched = true
                val intent = Intent(activity, SignUpOrLoginActivity::class.java)
                // CLEAR_TASK with NEW_TASK starts the target as the root of a fresh task, clearing
                // the launcher's task; the zero transitions skip the animation.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK.or(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.overridePendingTransition(0, 0)
                activity.finish()
            }
            1 -> {
                val context = activity.applicationContext
                // Service 23 is cast to SigninService here and in the last branch; its showChat
                // decides which lists make up the stack.
                val chatEnabled = (ServiceFactory.getInstance(context).getService(23) as SigninService).showChat()
                val builder = BackStackBuilder(context)
                // With chat, the conversations list is added first and the announcements list
                // follows with its tabs hidden. Without chat, the announcements list is added
                // alone, with its tabs, and then its parent stack.
                if (chatEnabled) {
                    builder.addIntent(Intent(context, ConversationsListActivity::class.java))
                    val intent = Intent(context, AnnouncementsListActivity::class.java)
                    intent.putExtra("SHOW_TABS", false)
                    builder.addParentStack(ComponentName(builder.context, ConversationsListActivity::class.java))
                    builder.addIntent(intent)
                } else {
                    val intent = Intent(context, AnnouncementsListActivity::class.java)
                    intent.putExtra("SHOW_TABS", true)
                    builder.addIntent(intent)
                    builder.addParentStack(ComponentName(builder.context, AnnouncementsListActivity::class.java))
                }
                builder.startActivities()
                activity.finish()
                (activity.application as BWApplication).onLaunchCompleted()
            }
            2 -> {
                val intent = Intent(activity, IdentityFieldsActivity::class.java)
                // KeyDisplayFromLaunch is set to true for the identity fields screen, and the task
                // is replaced as in mode 0.
                intent.putExtra("KeyDisplayFromLaunch", true)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK.or(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.overridePendingTransition(0, 0)
                activity.finish()
            }
            3 -> {
                val app = activity.application as BWApplication
                // Unmonitored accounts skip every permission check and go straight to the tabs.
                if (app.resolveMonitoringMode(false) != NotificationMode.UNMONITORED) {
                    // The preference flag, false when unset, selects the in-launcher chain:
                    // location, then activity recognition, then battery optimization, and finally
                    // the tabs. Any step that asks for something returns and leaves the rest for a
                    // later run.
                    if (TimeFormatter.getBoolean(activity, "monitoring.permission.activity.bypass", false)) {
                        // Each missing permission is requested at most once; the request result resumes the launch
                        TLDiag.d("LauncherActivity", "checkLocationPermission")
                        // The code treats 0 as granted, so any other result counts as missing.
                        val result = ColorResolver.checkSelfPermission(activity, LocationPermissions.locationPermission)
                        if (result != 0) {
                            TLDiag.d("LauncherActivity", "checkLocationPermission missing permission")
                            // Once locationRequested is true, a missing location permission no
                            // longer stops the chain.
                            if (!activity.locationRequested) {
                                // Before API 29, coarse and fine location are asked for together
                                // with code 1028. From 29 on, background location is asked for
                                // alone with 1028 once fine location is held; otherwise coarse and
                                // fine come first with 1027. For example, API 30 with fine
                                // location granted asks only for background.
                                if (Build.VERSION.SDK_INT < 29) {
                                    PermissionCompat.requestPermissions(activity, arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"), 1028)
                                } else if (ColorResolver.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                                    PermissionCompat.requestPermissions(activity, arrayOf("android.permission.ACCESS_BACKGROUND_LOCATION"), 1028)
                                } else {
                                    PermissionCompat.requestPermissions(activity, arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"), 1027)
                                }
                                return
                            } else {
                                TLDiag.d("LauncherActivity", "checkLocationPermission already requested")
                            }
                        } else {
                            TLDiag.d("LauncherActivity", "checkLocationPermission OK")
                        }
                        TLDiag.d("LauncherActivity", "checkActivityRecognitionPermission")
                        if (Build.VERSION.SDK_INT >= 29) {
                            // true means the activity recognition check did not return 0; only API
                            // 29 and above run this check.
                            val activityRecognition = ColorResolver.checkSelfPermission(activity, "android.permission.ACTIVITY_RECOGNITION") != 0
                            val bypass = kotlinx.coroutines.e0_2.v(activity)
                            if (activityRecognition && !bypass) {
                                TLDiag.d("LauncherActivity", "checkActivityRecognitionPermission missing permission")
                                // engineStarting is the once-only guard for this request. It is
                                // set before asking, so the next run logs and moves on.
                                if (!activity.engineStarting) {
                                    activity.engineStarting = true
                                    PermissionCompat.requestPermissions(activity, arrayOf("android.permission.ACTIVITY_RECOGNITION"), 1030)
                                    return
                                } else {
                                    TLDiag.d("LauncherActivity", "checkActivityRecognitionPermission already requested")
                                }
                            } else {
                                TLDiag.d("LauncherActivity", "checkActivityRecognitionPermission OK (bypass: $bypass)")
                            }
                        }
                        // loginStarted guards the battery optimization request the same way. When
                        // requestIgnoreBatteryOptimization returns true the chain stops; otherwise
                        // the tabs open now, and a later run skips the request.
                        if (!activity.loginStarted) {
                            activity.loginStarted = true
                            if (MonitoringPermissionsActivity.requestIgnoreBatteryOptimization(activity)) {
                                return
                            }
                        }
                        activity.presentTabsActivity()
                    } else if ((activity.applicationContext as BWApplication).launched) {
                        // Without the preference flag, a launch already marked launched goes to
                        // MonitoringPermissionsActivity in a fresh task when any permission is
                        // missing; otherwise the tabs open directly.
                        if (MonitoringPermissionsActivity.needsAnyPermission(activity)) {
                            val intent = Intent(activity, MonitoringPermissionsActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK.or(Intent.FLAG_ACTIVITY_NEW_TASK))
                            activity.startActivity(intent)
                            activity.overridePendingTransition(R.anim.stay, R.anim.stay)
                        } else {
                            activity.presentTabsActivity()
                        }
                    } else {
                        activity.presentTabsActivity()
                    }
                } else {
                    activity.presentTabsActivity()
                }
            }
            else -> {
                val signinService = ServiceFactory.getInstance(activity.applicationContext).getService(23) as SigninService
                val jobManager = ServiceFactory.getInstance(activity.applicationContext).getService(31) as JobManager
                val scoreReportManager = ServiceFactory.getInstance(activity.applicationContext).getService(27) as ScoreReportManager
                val scheduleManager = ServiceFactory.getInstance(activity.applicationContext).getService(2) as ScheduleManager
                // The section is chosen in order. JOBS needs jobs shown, organizations present and
                // lastQueryTime above 0. TRIPS is used when there is no cached report. SCORE is
                // used unless the report hides a zero score and its main rate is 0.0, which falls
                // back to TRIPS. For example, hideScoreWhenZero true with rate 0.0 gives TRIPS,
                // and with rate 3.5 gives SCORE.
                val section = when {
                    signinService.showJobs() && scheduleManager.hasOrganizations() && jobManager.lastQueryTime > 0L -> MainSection.JOBS
                    scoreReportManager.loadCachedReport() == null -> MainSection.TRIPS
                    !scoreReportManager.loadCachedReport().getHideScoreWhenZero() || scoreReportManager.loadCachedReport().getScoreMainRate() != 0.0f -> MainSection.SCORE
                    else -> MainSection.TRIPS
                }
                kotlin.jvm.internal.i_2.d(activity, section, true)
                val application = activity.application as BWApplication
                application.launched = true
                application.onLaunchCompleted()
            }
        }
    }
}
