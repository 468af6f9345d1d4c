/*
 * Handles an app deep link that signs a user in or out and then works through permission requests
 * before closing. onCreate parses the URI into linkAction, identity and message, and rejects links
 * with no usable action. It then calls tryLogin, asks the application to log out, or finishes at
 * once when the session already matches. The permission steps form a chain driven by
 * onRequestPermissionsResult and onResume: the phone-state result leads to requestDeviceSetup,
 * location results lead to checkBatteryOptimisation, and that leads to finishPermissions. The
 * request flags and missingPermissions are shared along the chain, so each permission is asked
 * once and every denial appears in the final message.
 */
package com.talvolia.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.activity.b_2
import androidx.lifecycle.u0_2
import app.compat2.PermissionCompat
import app.compat.ColorResolver
import app.controls.LoadingDialog
import androidx.fragment.app.FragmentActivity
import app.core.DispatchTask
import app.dialogs.DialogUtils
import app.service.DataSyncManager
import app.service.IdentitySyncCallback
import app.service.ServiceFactory
import app.service.SigninService
import util.TimeFormatter
import app.ui.CompletionCallback
import app.ui.LogoutCallback
import app.ui.MultiCallback
import app.ui.SessionEvent
import app.ui4.AccountSession
import app.ui4.LocationPermissions
import com.talvolia.R
import com.talvolia.common.BWApplication
import com.mivaren.apis.util.TLDiag

class DeepLinkActivity : FragmentActivity() {
    /**
     * Progress dialog built in onCreate for either action and dismissed in onDestroy.
     */
    @JvmField
    var progressDialog: LoadingDialog? = null
    /**
     * Value of the identity query parameter; a login link without a non-empty value is rejected.
     */
    @JvmField
    var identity: String? = null
    /**
     * Stays unknown unless the scheme, host and path all match, and an unknown action makes
     * onCreate finish with the invalid-Uri message.
     */
    @JvmField
    var linkAction = SessionEvent.unknown
    /**
     * Once true, checkLocationPermission stops requesting and moves straight to the battery step;
     * it is set after any 1028 result or a foreground denial.
     */
    @JvmField
    var locationRequested = false
    /**
     * Guards checkReadPhoneStatePermission so READ_PHONE_STATE is requested at most once per
     * activity instance.
     */
    @JvmField
    var phoneStateRequested = false
    @JvmField
    var backgroundRequested = false
    /**
     * Set before the battery-optimisation request, so checkBatteryOptimisation asks only once and
     * later resumes know to call finishPermissions.
     */
    @JvmField
    var batteryOptimisationRequested = false
    /**
     * Main-looper handler created in onCreate; requestDeviceSetup dereferences it with !!, so that
     * method must not run before onCreate.
     */
    @JvmField
    var mainHandler: Handler? = null
    /**
     * Readable names of denied permissions, appended in the order denials arrive and listed in
     * reverse by finishPermissions.
     */
    @JvmField
    val missingPermissions = ArrayList<String>()
    /**
     * Progress dialog text from the message query parameter; when it is absent, onCreate
     * substitutes a Linking or Unlinking text with the app name.
     */
    @JvmField
    var message: String? = null
    @JvmField
    var checkPermissions = true

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.deep_link_layout)
        TLDiag.d("DeepLinkActivity", "onCreate")
        mainHandler = Handler(mainLooper)
        locationRequested = false
        phoneStateRequested = false
        backgroundRequested = false
        batteryOptimisationRequested = false
        missingPermissions.clear()
        // Only a URI with scheme app, host app.deep.link and path /login or /logout sets an
        // action; any other link leaves linkAction unknown.
        val uri = intent.data
        if (null != uri) {
            val host = uri.host
            if ("app" == uri.scheme && "app.deep.link" == host) {
                //Deep Link is for our App
                val action = uri.path
                if ("/login" == action) {
                    //Action is to login
                    linkAction = SessionEvent.login
                    identity = uri.getQueryParameter("identity")
                    TLDiag.d("DeepLinkActivity", "Deep Link: login -> $identity")
                } else if ("/logout" == action) {
                    //Action is to logout
                    linkAction = SessionEvent.logout
                    TLDiag.d("DeepLinkActivity", "Deep Link: logout")
                }
                // message and checkPermissions are read for any path under the matching scheme and
                // host, even when the path is neither action.
                message = uri.getQueryParameter("message")
                val checkPermissionsParam = uri.getQueryParameter("checkPermissions")
                // A missing or empty parameter gives true; otherwise only "true" in any letter
                // case gives true, so checkPermissions=yes gives false.
                checkPermissions = TextUtils.isEmpty(checkPermissionsParam) || checkPermissionsParam.toBoolean()
            }
        }
        // Decides whether to abandon the link: a login needs a non-empty identity, a logout always
        // proceeds, and an unknown action always fails.
        var finish = false
        when (linkAction) {
            SessionEvent.login -> finish = identity == null || identity?.isEmpty() == true
            SessionEvent.logout -> finish = false
            else -> finish = true
        }
        if (finish) {
            // finishWithMessage only posts work to the UI thread, so this return is what stops
            // onCreate from building a dialog or changing the session.
            finishWithMessage("The Uri is not valid", false)
            return
        }
        when (linkAction) {
            SessionEvent.login -> {
                if (message == null) {
                    message = "Linking " + getString(R.string.app_name)
                }
                progressDialog = DialogUtils.createProgressDialog(this, "", message!!)
                // Three cases: no stored credentials leads to tryLogin; a different stored
                // username is first logged out through LogoutCallback with 1 (the logout branch
                // passes 0); the same username finishes as success without contacting the service.
                val accountSession = AccountSession.getInstance(this)
                if (!accountSession.hasCredentials()) {
                    // identity is non-null here because the check above finished the activity for
                    // a null or empty identity.
                    tryLogin(identity!!)
                } else if (identity != accountSession.username) {
                    //Different login
                    (application as BWApplication).logout(LogoutCallback(this, 1))
                } else {
                    //Already logged in
                    finishWithMessage("Login success (Already logged in)", true)
                }
            }
            SessionEvent.logout -> {
                if (message == null) {
                    message = "Unlinking " + getString(R.string.app_name)
                }
                progressDialog = DialogUtils.createProgressDialog(this, "", message!!)
                val accountSession = AccountSession.getInstance(this)
                // Only a session with credentials is logged out; otherwise the link is already
                // satisfied and finishes as success.
                if (accountSession.hasCredentials()) {
                    (application as BWApplication).logout(LogoutCallback(this, 0))
                } else {
                    //Already logged out
                    finishWithMessage("Logout success (Already logged out)", true)
                }
            }
            else -> {
            }
        }
    }

    public override fun onDestroy() {
        TLDiag.d("DeepLinkActivity", "onDestroy")
        // Clears the chain state and dismisses any dialog still held before the activity goes
        // away.
        locationRequested = false
        phoneStateRequested = false
        backgroundRequested = false
        missingPermissions.clear()
        progressDialog?.dismiss()
        super.onDestroy()
    }

    public override fun onPause() {
        TLDiag.d("DeepLinkActivity", "onPause")
        super.onPause()
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Each code matches a requestPermissions call in this class: 1027 foreground location,
        // 1028 background location (or coarse and fine below API 29), 1029 phone state; 1030 is
        // handled as activity recognition.
        when (requestCode) {
            1027 -> if (LocationPermissions.checkGrantResults(permissions, grantResults)) {
                TLDiag.d("DeepLinkActivity", "Location Permission Foreground granted")
                // A granted foreground result re-runs the check; on API 29 and above, with fine
                // location now held, it then asks for background location under 1028.
                checkLocationPermission()
            } else {
                // Marking requested on denial stops checkLocationPermission from asking again, so
                // the background stage is skipped.
                locationRequested = true
                TLDiag.e("DeepLinkActivity", "User failed to grant Foreground location permission")
                missingPermissions.add("Foreground Location Permission")
                checkBatteryOptimisation()
            }
            1028 -> {
                // Set whether or not the grant succeeded, ending the location stage so a later
                // checkLocationPermission goes straight to the battery step.
                locationRequested = true
                if (LocationPermissions.checkGrantResults(permissions, grantResults)) {
                    TLDiag.d("DeepLinkActivity", "Location Permission Background granted")
                } else {
                    TLDiag.e("DeepLinkActivity", "User failed to grant Background location permission")
                    missingPermissions.add("Background Location Permission")
                }
                checkBatteryOptimisation()
            }
            1029 -> {
                if (LocationPermissions.checkGrantResults(permissions, grantResults)) {
                    TLDiag.d("DeepLinkActivity", "Read phone state Permission granted")
                } else {
                    TLDiag.e("DeepLinkActivity", "User failed to grant Read phone state permission")
                    missingPermissions.add("Read Phone State Permission")
                }
                // Whatever the outcome, continues to requestDeviceSetup, the same step
                // checkReadPhoneStatePermission reaches when no request is made.
                requestDeviceSetup()
            }
            1030 -> {
                if (LocationPermissions.checkGrantResults(permissions, grantResults)) {
                    TLDiag.d("DeepLinkActivity", "Activity Recognition Permission granted")
                } else {
                    TLDiag.e("DeepLinkActivity", "User failed to grant Activity Recognition permission")
                    missingPermissions.add("Activity Recognition Permission")
                }
                // Activity recognition results, granted or not, lead into the location stage.
                checkLocationPermission()
            }
            else -> TLDiag.e("DeepLinkActivity", "Got unexpected result request code $requestCode")
        }
    }

    public override fun onResume() {
        super.onResume()
        TLDiag.d("DeepLinkActivity", "onResume")
        // After checkBatteryOptimisation has set the flag, every resume calls finishPermissions;
        // the battery result is only logged and never added to missingPermissions.
        if (batteryOptimisationRequested) {
            if (MonitoringPermissionsActivity.needsBatteryOptimizationRemoval(this)) {
                TLDiag.e("DeepLinkActivity", "User failed to grant battery optimisation")
            } else {
                TLDiag.d("DeepLinkActivity", "Battery optimisation granted")
            }
            finishPermissions()
        }
    }

    public override fun onStart() {
        super.onStart()
        TLDiag.d("DeepLinkActivity", "onStart")
    }

    public override fun onStop() {
        TLDiag.d("DeepLinkActivity", "onStop")
        super.onStop()
    }

    fun tryLogin(identity: String) {
        // Service id 23 is cast to SigninService; any other service type there throws
        // ClassCastException.
        val signinService = ServiceFactory.getInstance(applicationContext).getService(23) as SigninService
        TLDiag.d("DeepLinkActivity", "Deep Link: trying login...")
        val handler = DispatchTask(this, identity, 5)
        // The hash is computed from the identity, and hash!! throws if computeHash returns null.
        val hash = AccountSession.computeHash(applicationContext, identity)
        // The result comes back through IdentitySyncCallback, which wraps the DispatchTask built
        // with this activity and the identity.
        signinService.loginUser(identity, hash!!, true, IdentitySyncCallback(signinService, handler, 4))
    }

    fun checkLocationPermission() {
        TLDiag.d("DeepLinkActivity", "checkLocationPermission")
        // Only LocationPermissions.locationPermission decides whether a request is made; when it
        // is granted or already requested, the chain moves to checkBatteryOptimisation.
        if (ColorResolver.checkSelfPermission(this, LocationPermissions.locationPermission) != PackageManager.PERMISSION_GRANTED) {
            //From Android 10 foreground location is requested first, then background location
            TLDiag.d("DeepLinkActivity", "checkLocationPermission missing permission")
            if (!locationRequested) {
                // Below API 29, coarse and fine are requested under 1028, so their result is
                // handled as the final location stage; from API 29, fine is asked under 1027 and
                // background under 1028 once fine is held.
                if (Build.VERSION.SDK_INT < 29) {
                    PermissionCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 1028)
                } else {
                    if (ColorResolver.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        PermissionCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), 1028)
                    } else {
                        PermissionCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 1027)
                    }
                }
                // Returns so the battery step waits for onRequestPermissionsResult.
                return
            } else {
                TLDiag.d("DeepLinkActivity", "checkLocationPermission already requested")
            }
        } else {
            TLDiag.d("DeepLinkActivity", "checkLocationPermission OK")
        }
        checkBatteryOptimisation()
    }

    fun checkBatteryOptimisation() {
        // The first call sets the flag and may wait for user input, leaving onResume to call
        // finishPermissions; any later call goes straight to finishPermissions.
        if (!batteryOptimisationRequested) {
            batteryOptimisationRequested = true
            if (MonitoringPermissionsActivity.requestIgnoreBatteryOptimization(this)) {
                return  //User input required
            }
        }
        finishPermissions()
    }

    fun finishPermissions() {
        TLDiag.d("DeepLinkActivity", "finishPermissions")
        TLDiag.d("DeepLinkActivity", "syncing...")
        // Service id 24 is cast to DataSyncManager; loadConfigs starts before the outcome is
        // posted, whether or not permissions are missing.
        val dataSyncManager = ServiceFactory.getInstance(applicationContext).getService(24) as DataSyncManager
        dataSyncManager.loadConfigs(MultiCallback(0, this))
        // Success depends only on missingPermissions; the sign-in result is not checked here.
        if (missingPermissions.isEmpty()) {
            finishWithMessage("Login success", true)
        } else {
            val buffer = StringBuilder("Missing Permissions: ")
            // Walks from the last index down, putting ", " between entries but not after index 0,
            // so missing [A, B] gives "Missing Permissions: B, A".
            var i = missingPermissions.size
            while (--i >= 0) {
                buffer.append(missingPermissions[i])
                if (i != 0) {
                    buffer.append(", ")
                }
            }
            finishWithMessage(buffer.toString(), false)
        }
    }

    fun requestDeviceSetup() {
        // Queues a task on the main handler with a 10 ms delay, then calls startEngine with
        // CompletionCallback without waiting for that task.
        mainHandler!!.postDelayed(b_2(7, this), 10)
        (application as BWApplication).startEngine(true, false, CompletionCallback(1, this))
    }

    fun finishWithMessage(msg: String, success: Boolean) {
        // Every outcome funnels through here; runOnUiThread lets callers on any thread pass the
        // success flag and message.
        runOnUiThread(u0_2(this, success, msg))
    }

    companion object {
        const val defaultRequestCode = 0

        /**
         * Asks for READ_PHONE_STATE only when TimeFormatter.getFlag reports the key as set, the
         * permission is missing and it has not been requested yet; then the chain resumes from the
         * 1029 result, and every other path calls requestDeviceSetup directly.
         */
        @JvmStatic
        fun checkReadPhoneStatePermission(activity: DeepLinkActivity) {
            TLDiag.d("DeepLinkActivity", "checkReadPhoneStatePermission")
            if (TimeFormatter.getFlag(
                    activity,
                    "read.phone.state.permission.request", false
                )
            ) {
                if (ColorResolver.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    TLDiag.d("DeepLinkActivity", "checkReadPhoneStatePermission not granted")
                    if (!activity.phoneStateRequested) {
                        activity.phoneStateRequested = true
                        PermissionCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.READ_PHONE_STATE),
                            1029
                        )
                        // Returns so requestDeviceSetup runs once, from the permission result
                        // rather than here.
                        return
                    } else {
                        TLDiag.d(
                            "DeepLinkActivity",
                            "checkReadPhoneStatePermission already requested"
                        )
                    }
                } else {
                    TLDiag.d("DeepLinkActivity", "checkReadPhoneStatePermission granted")
                }
            } else {
                TLDiag.d("DeepLinkActivity", "checkReadPhoneStatePermission not needed")
            }
            activity.requestDeviceSetup()
        }
    }
}
