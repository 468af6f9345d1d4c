/*
 * Turns engine callbacks into application state. Authentication, device capability and engine init
 * results are each posted to a field on the application with postValue, and then mapped to setup
 * steps shown or cleared, logouts, login retries or engine restarts. Several show-step and logout
 * actions are skipped while the application is suspended, but every clear runs regardless. The
 * account session is read on each authentication update, and its flags pick the branch.
 */
package app.lifecycle

import android.text.TextUtils
import com.talvolia.common.BWApplication
import com.mivaren.apis.listeners.TLAuthenticationListener
import com.mivaren.apis.listeners.TLDeviceCapabilityListener
import com.mivaren.apis.listeners.TLKitInitListener
import com.mivaren.apis.listeners.TLKitSyncListener
import com.mivaren.apis.objects.TLDeviceCapability
import com.mivaren.apis.objects.TLKitInitResult
import com.mivaren.apis.util.TLDiag
import com.mivaren.apis.util.auth.TLAuthenticationResult
import com.mivaren.internal.EngineOpDispatcher
import app.ui4.AccountSession
import app.ui4.NotificationMode
import app.monitor.MonitorSettings
import kotlin.jvm.internal.i_2
import kotlinx.coroutines.e0_2

/**
 * One instance listens on four engine interfaces, and all of them act on the same application
 * object.
 */
class TripStartTask(val app: BWApplication) : TLKitInitListener, TLDeviceCapabilityListener, TLKitSyncListener, TLAuthenticationListener {

    /**
     * The raw result is posted before any branch runs, so observers also see states that trigger
     * nothing else here, such as unactivated.
     */
    override fun OnUpdateState(result: TLAuthenticationResult) {
        this.app.loginState.postValue(result)
        val accountSession = AccountSession.getInstance(app.applicationContext)

        when (result.state) {
            TLAuthenticationResult.State.authenticated -> {
                TLDiag.i("BWApplication", "AUTHENTICATION_SUCCESS: "
                        + result.message)
                // Clear credential failure steps on success
                app.clearConfigStep(ConfigStep.PWD_EXPIRED)
                app.clearConfigStep(ConfigStep.PWD_INVALID)
            }
            TLAuthenticationResult.State.pwd_expired -> {
                TLDiag.i("BWApplication", "AUTHENTICATION_PWD_EXPIRED: "
                        + result.message)
                // While suspended, an expired password neither prompts nor logs out. Regular
                // accounts get the password-expired step, and any other account is logged out.
                if (!app.isSuspended()) {
                    if (accountSession.isRegularAccount()) {
                        // PWD Expired login failure
                        this.app.showConfigStep(ConfigStep.PWD_EXPIRED)
                    } else {
                        this.app.logout(EngineOpDispatcher(1))
                    }
                }
            }
            TLAuthenticationResult.State.invalid_credentials -> {
                TLDiag.i("BWApplication", "AUTHENTICATION_PWD_INVALID: "
                        + result.message)
                if (!app.isSuspended()) {
                    // The checks run in order: debug logging wins over a UUID username, which wins
                    // over anonymous. Only an account with none of these flags sees the
                    // invalid-password step.
                    if (accountSession.isDebugLogging()) {
                        this.app.retryLogin(ClickOwner(this.app, 0))
                    } else if (accountSession.isUuidUsername()) {
                        this.app.retryUuidLogin(ClickOwner(this.app, 1))
                    } else if (accountSession.isAnonymous()) {
                        this.app.logout(EngineOpDispatcher(2))
                    } else {
                        this.app.showConfigStep(ConfigStep.PWD_INVALID)
                    }
                }
            }
            TLAuthenticationResult.State.sso_error -> {
                TLDiag.i("BWApplication", "AUTHENTICATION_SSO_ERROR: "
                        + result.message)
                if (!app.isSuspended()) {
                    // A regular account with a non-empty SSO token is sent to the invalid-password
                    // step. Any other account, including a regular one without a token, is logged
                    // out.
                    if (accountSession.isRegularAccount() && !TextUtils.isEmpty(accountSession.ssoToken)) {
                        this.app.showConfigStep(ConfigStep.PWD_INVALID)
                    } else {
                        this.app.logout(EngineOpDispatcher(3))
                    }
                }
            }
            TLAuthenticationResult.State.user_disabled -> {
                TLDiag.i("BWApplication", "AUTHENTICATION_USER_REMOVED: "
                        + result.message)
                // A disabled user is logged out unless the application is suspended.
                if (!app.isSuspended()) {
                    this.app.logout(EngineOpDispatcher(4))
                }
            }
            TLAuthenticationResult.State.unactivated -> {
                TLDiag.i("BWApplication", "AUTHENTICATION_UNACTIVATED: "
                        + result.message)
            }
            else -> {
            }
        }
    }

    /**
     * Each update covers all six capability steps, so the visible steps follow the latest
     * capability snapshot and not earlier ones.
     */
    override fun onCapabilityUpdate(capability: TLDeviceCapability) {
        app.monitorState.postValue(capability)

        if (capability.pushPermissionGranted) {
            TLDiag.i("BWApplication", "PUSH_PERMISSION_GRANTED")
            app.clearConfigStep(ConfigStep.PERM_PUSH)
        } else {
            TLDiag.i("BWApplication", "PUSH_PERMISSION_DENIED")
            app.showConfigStep(ConfigStep.PERM_PUSH)
        }

        if (capability.locationPermissionGranted) {
            TLDiag.i("BWApplication", "LOCATION_PERMISSION_GRANTED")
            app.clearConfigStep(ConfigStep.PERM_LOC)
        } else {
            TLDiag.i("BWApplication", "LOCATION_PERMISSION_DENIED")
            if (!app.isSuspended()) {
                this.app.showConfigStep(ConfigStep.PERM_LOC)
            }
        }

        if (capability.activityPermissionGranted) {
            TLDiag.i("BWApplication", "ACTIVITY_RECOGNITION_PERMISSION_GRANTED")
            app.clearConfigStep(ConfigStep.PERM_RECOG)
        } else {
            TLDiag.i("BWApplication", "ACTIVITY_RECOGNITION_PERMISSION_DENIED")
            if (!app.isSuspended()) {
                // The activity-recognition step is withheld as well when this check on the context
                // returns true.
                if (!e0_2.v(app.applicationContext)) {
                    this.app.showConfigStep(ConfigStep.PERM_RECOG)
                }
            }
        }

        // The GPS step is shown only when location permission is granted. Without that permission,
        // the GPS step is cleared even when GPS is off.
        if (!capability.gpsEnabled && capability.locationPermissionGranted) {
            TLDiag.i("BWApplication", "GPS_DISABLED")
            this.app.showConfigStep(ConfigStep.GPS)
        } else {
            TLDiag.i("BWApplication", "GPS_ENABLED")
            this.app.clearConfigStep(ConfigStep.GPS)
        }

        // Power saving shows its step even while suspended, unlike battery optimisation below.
        if (capability.powerSavingEnabled) {
            TLDiag.i("BWApplication", "POWER_SAVE_MODE_ENABLED")
            this.app.showConfigStep(ConfigStep.POWER)
        } else {
            TLDiag.i("BWApplication", "POWER_SAVE_MODE_DISABLED")
            this.app.clearConfigStep(ConfigStep.POWER)
        }

        if (capability.batteryOptimisationEnabled) {
            TLDiag.i("BWApplication", "BATTERY_OPTIMIZATION_ENABLED")
            if (!app.isSuspended()) {
                this.app.showConfigStep(ConfigStep.BATTERY)
            }
        } else {
            TLDiag.i("BWApplication", "BATTERY_OPTIMIZATION_DISABLED")
            this.app.clearConfigStep(ConfigStep.BATTERY)
        }
    }

    /**
     * Only require_authentication acts, by restarting the engine with true, false and null.
     * Failure and success are only logged after the result is posted.
     */
    override fun onEngineInit(result: TLKitInitResult) {
        this.app.syncState.postValue(result)
        when (result.state) {
            TLKitInitResult.State.failure -> TLDiag.i("BWApplication", "onEngineInit failure: "
                    + result.message)
            TLKitInitResult.State.success -> TLDiag.i("BWApplication", "onEngineInit success: "
                    + result.message)
            TLKitInitResult.State.require_authentication -> {
                TLDiag.i("BWApplication", "onEngineInit require_authentication: "
                        + result.message)
                this.app.startEngine(true, false, null)
            }
            else -> {
            }
        }
    }

    /**
     * After a sync, a muted mode is switched to its unmonitored counterpart, and a forced mode
     * stays forced. Every other mode leaves the engine as it is.
     */
    override fun onEngineSynchronized() {
        TLDiag.i("BWApplication", "SYNCHRONIZED")
        val mode = MonitorSettings.getMonitorMode(app.applicationContext)
        when (mode) {
            NotificationMode.MUTED -> this.app.startEngine(NotificationMode.UNMONITORED, true, false, null)
            NotificationMode.MUTED_FORCED -> this.app.startEngine(NotificationMode.UNMONITORED_FORCED, true, false, null)
            else -> {
            }
        }
    }
}
