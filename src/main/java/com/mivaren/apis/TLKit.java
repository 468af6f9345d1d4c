package com.mivaren.apis;

import android.content.Context;

import com.mivaren.apis.listeners.TLAuthenticationListener;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLDeviceCapabilityListener;
import com.mivaren.apis.listeners.TLKitDestroyListener;
import com.mivaren.apis.listeners.TLKitInitListener;
import com.mivaren.apis.listeners.TLKitSyncListener;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLClientConfig;
import com.mivaren.apis.objects.TLCloudArea;
import com.mivaren.apis.objects.TLKitInitResult;
import com.mivaren.apis.objects.TLKitUpdateStatus;
import com.mivaren.apis.objects.TLLaunchOptions;
import com.mivaren.apis.objects.TLMonitoringMode;
import com.mivaren.apis.objects.TLNotificationInfo;
import com.mivaren.apis.util.TLDigest;
import com.mivaren.apis.util.auth.TLAuthenticationManager;
import com.mivaren.apis.util.auth.TLDefaultAuthenticationManager;
import com.mivaren.internal.EngineManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * <p>Main class for startup and authentication.</p>
 */
public class TLKit {

    /**
     * The class exposes only static entry points, so instances are never created.
     */
    private TLKit() { }

    /**
     * <p>Returns the version of the current TLKit.</p>
     * @return the version of the current TLKit
     */
    public static String Version() {
        return "22.1.23062602";
    }

    /**
     * <p>Initializes TLKit with the provided TLAuthenticationManager and all other configuration parameters.</p>
     * @param context a previously started application context
     * @param authManager the authentication implementation required by TLKit for authentication on login, logout and token refresh
     * @param monitoringMode the initial monitoring mode to use when starting up a new engine
     * @param notificationInfo configuration details for the foreground service notification TLKit shows when running
     * @param launchOptions TLKit launch options taken from Intent used to launch/resume the Activity that is calling TLKit.Init
     * @param initListener allows app to be notified of the success or failure of TLKit initialization
     */
    public static void Init(Context context, TLAuthenticationManager authManager, TLMonitoringMode monitoringMode, TLNotificationInfo notificationInfo, TLLaunchOptions launchOptions, TLCompletionListener initListener) {
        // Every Init overload passes this same message text to EngineManager.Init.
        String msg = "TLKit Init with usr/pwd";
        EngineManager.Init(context,notificationInfo,msg,authManager,monitoringMode,launchOptions,initListener);
    }

    /**
     * <p>Initializes TLKit with user credentials and the provided TLAuthenticationListener and all other configuration parameters.</p>
     * @param context a previously started application context
     * @param username the name used to identify the account to TLKit
     * @param domain the Cloud Area in which the account is located
     * @param userID a unique identifier for the user
     * @param password the password to the account
     * @param authenticationListener the listener for authentication events
     * @param monitoringMode the initial monitoring mode to use when starting up a new engine
     * @param notificationInfo configuration details for the foreground service notification TLKit shows when running
     * @param launchOptions TLKit launch options taken from Intent used to launch/resume the Activity that is calling TLKit.Init
     * @param initListener allows app to be notified of the success or failure of TLKit initialization
     */
    public static void Init(Context context, String username, TLCloudArea domain, String userID, String password, TLAuthenticationListener authenticationListener, TLMonitoringMode monitoringMode, TLNotificationInfo notificationInfo, TLLaunchOptions launchOptions, TLCompletionListener initListener) {
        String msg = "TLKit Init with usr/pwd";
        // The raw credentials are wrapped in the default authentication manager before the engine
        // is initialised.
        TLDefaultAuthenticationManager authManager = new TLDefaultAuthenticationManager(context,username,domain,userID,password,authenticationListener);
        EngineManager.Init(context,notificationInfo,msg,authManager,monitoringMode,launchOptions,initListener);
    }

    /**
     * <p>Initializes TLKit with a SHA-256 hashed user id and all other configuration parameters.</p>
     * @param context a previously started application context
     * @param username the name used to identify the account to TLKit
     * @param domain the Cloud Area in which the account is located
     * @param hashedID a SHA-256 hashed string in hex uniquely representing the user
     * @param authenticationListener the listener for authentication events
     * @param monitoringMode the initial monitoring mode to use when starting up a new engine
     * @param notificationInfo configuration details for the foreground service notification TLKit shows when running
     * @param launchOptions TLKit launch options taken from Intent used to launch/resume the Activity that is calling TLKit.Init
     * @param initListener allows app to be notified of the success or failure of TLKit initialization
     */
    public static void Init(Context context, String username, TLCloudArea domain, String hashedID, TLAuthenticationListener authenticationListener, TLMonitoringMode monitoringMode, TLNotificationInfo notificationInfo, TLLaunchOptions launchOptions, TLCompletionListener initListener){

        // An invalid hashed id stops initialisation before EngineManager.Init. The caller's
        // listener gets error 1001, and engine-init observers get a failure state with the same
        // message.
        if (!TLDigest.ValidSha256(hashedID)) {
            initListener.OnFail(1001,"hashed id is wrong length or contains non hex characters");
            EngineManager.onEngineInit(TLKitInitResult.State.failure,"hashed id is wrong length or contains non hex characters");
        } else {
            // The password is derived from hashedID alone, hashing it exactly as passed in and
            // before the uppercasing below. Reordering these steps would change the password
            // produced for lowercase input.
            String password = TLDigest.Sha256(hashedID);
            String msg = "TLKit Init with usr/pwd";
            // Both the id and the password are uppercased with Locale.US, so the credentials do
            // not depend on the device's default locale.
            TLDefaultAuthenticationManager authManager = new TLDefaultAuthenticationManager(context,username,domain,hashedID.toUpperCase(Locale.US),password.toUpperCase(Locale.US),authenticationListener);
            EngineManager.Init(context,notificationInfo,msg,authManager,monitoringMode,launchOptions,initListener);
        }
    };

    /**
     * <p>Get TLAuthenticationManager used for authentication, logging in and out.</p>
     * @return a reference to the TLAuthenticationManager used during the initialization of TLKit
     */
    public static TLAuthenticationManager AuthenticationManager() {
        return EngineManager.AuthenticationManager();
    }

    /**
     * <p>Set the delay after which WiFi uploads are attempted.</p>
     * @param delay the delay between uploads of data over WiFi
     */
    public static void WifiUploadDelay(int delay) {
        EngineManager.WifiUploadDelay(delay);
    }

    /**
     * <p>Get the delay after which WiFi uploads are attempted.</p>
     * @return the delay between uploads of data over WiFi
     */
    public static int WifiUploadDelay() {
        return EngineManager.WifiUploadDelay();
    }

    /**
     * <p>Destroys any state that TLKit might be maintaining in cache.</p>
     * @param context previously started context
     * @param teardownListener allows app to be notified of the success or failure of teardown
     */
    public static void Destroy(Context context, TLKitDestroyListener teardownListener) {
        EngineManager.Destroy(context,false,teardownListener);
    }

    /**
     * <p>Returns TRUE if TLKit was successfully initialized and is currently running, otherwise FALSE.</p>
     * @return boolean to indicate whether TLKit is currently running
     */
    public static boolean IsInitialized() {
        // This reports whether the engine is running, which is what "initialized" means here.
        return EngineManager.IsRunning();
    }

    /**
     * <p>Enable or disable monitoring of trip data.</p>
     * @param monitor true to start generating trip data, false to stop
     */
    public static void MonitorTrips(boolean monitor) {
        EngineManager.MonitorTrips(monitor);
    }

    /**
     * <p>Returns TRUE if TLKit is actively generating driving data, otherwise FALSE.</p>
     * @return boolean to indicate whether TLKit is monitoring trips
     */
    public static boolean IsMonitoringTrips() {
        return EngineManager.IsMonitoringTrips();
    }

    /**
     * <p>Sets the push token used for push notifications.</p>
     * @param token the push token
     * @param completionListener allows app to be notified of the success or failure of token registration.
     */
    public static void SetPushToken(String token, TLCompletionListener completionListener) {
        EngineManager.SetPushToken(token, completionListener);
    }

    /**
     * <p>Returns if TLKit is synchronized with cloud. This can be useful to determine if it is safe to log out.</p>
     * @return boolean whether TLKit is synchronized with the cloud
     */
    public static boolean IsSynchronized() {
        return EngineManager.IsSynchronized();
    }

    /**
     * <p>Applications must call this from their Application onCreate method.</p>
     * @param context previously started ApplicationContext
     * @param initListener listener for TLKit initialization events
     * @param capabilityListener listener for device capability events
     * @param syncListener listener for cloud synchronization events
     */
    public static void OnApplicationCreate(Context context, TLKitInitListener initListener, TLDeviceCapabilityListener capabilityListener, TLKitSyncListener syncListener) {
        EngineManager.OnApplicationCreate(context, initListener, capabilityListener, syncListener);
    }

    /**
     * <p>Deletes user account data from the device.</p>
     * @param context previously started application Context
     * @param completionListener allows app to be notified of the success or failure of the delete.
     */
    public static void DeleteAccount(Context context, TLCompletionListener completionListener) {
        EngineManager.DeleteAccount(context, completionListener);
    }

    /**
     * <p>Returns the device id.</p>
     * @return device id
     */
    public static String DeviceId(Context context){
        return EngineManager.DeviceId(context);
    }

    /**
     * <p>Retrieve the client configuration from the backend.</p>
     * @param listener listens for the success or fail.
     */
    public static void QueryClientConfigs(TLQueryListener<ArrayList<TLClientConfig>> listener) {
        EngineManager.QueryClientConfigs(listener);
    }

    /**
     * <p>Check if upgrade of TLKit is required.</p>
     * @param updateListener listens for the success or fail.
     */
    public static void CheckTLKitUpdateStatus(TLQueryListener<TLKitUpdateStatus> updateListener) {
        EngineManager.CheckTLKitUpdateStatus(updateListener);
    }
}
