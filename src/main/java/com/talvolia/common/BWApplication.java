/*
 * Application object that boots the process and owns the start and stop of the telematics engine.
 * onCreate builds the main handler and local broadcaster, sets up maps and the Tink cipher, tags
 * crash reports, migrates an old setting and hands three TripStartTask listeners to TLKit.
 * startEngine resolves a monitoring mode and posts a StartMonitoringTask. initTLKit checks the
 * stored login, creates notification channels and calls TLKit.Init. startListeners registers
 * listeners and sync workers, and notifyStartFailed reports a failed start; both settle the
 * listeners waiting in pendingListeners. performLogout tears everything down before TLKit.Destroy,
 * and the mainHandler, engineStarting, pendingListeners and pendingNotifications state is shared
 * by all of these steps.
 */
package com.talvolia.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;

import androidx.appcompat.widget.b1_2;
import androidx.appcompat.widget.x0_2;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.talvolia.R;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.journeys.db.JourneyDB;
import com.talvolia.messaging.db.MessagingDB;
import com.talvolia.workers.MonitorModeWorker2;
import com.talvolia.workers.SyncTripWorker;
import com.talvolia.workers.SyncUpWorker;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.TLKit;
import com.mivaren.apis.TLLocationManager;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.objects.TLCloudArea;
import com.mivaren.apis.objects.TLDeviceCapability;
import com.mivaren.apis.objects.TLKitInitResult;
import com.mivaren.apis.objects.TLMonitoringMode;
import com.mivaren.apis.objects.TLNotificationInfo;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.apis.util.auth.TLAuthenticationManager;
import com.mivaren.apis.util.auth.TLAuthenticationResult;
import com.mivaren.apis.util.auth.TLDefaultAuthenticationManager;

import app.controls.IntentReceiver;
import app.lifecycle.ActivityEventListener;
import app.lifecycle.AccountSwitchTask;
import app.lifecycle.BooleanCallback;
import app.lifecycle.ConfigStep;
import app.lifecycle.DeferredTask;
import app.lifecycle.LocationEventListener;
import app.lifecycle.LogoutListener2;
import app.lifecycle.MonitorStartedListener;
import app.lifecycle.NotificationChannels;
import app.lifecycle.PushRegistrar;
import app.lifecycle.TripStartTask;
import app.lifecycle.SessionCheck;
import app.lifecycle.StartMonitoringTask;
import app.lifecycle.TelematicsAlarmListener;

import app.auth.MsalAuthenticationManager;
import app.content.DatabaseTask;
import app.crypto.Crypto;
import app.dialogs.DialogUtils;
import app.geofence.JourneyGeoFenceManager;
import app.init.ApplicationInit;
import app.journeys.tasks.TaskRunnable;
import app.monitor.MonitorSettings;
import app.callbacks.TaggedCallback;
import app.lifecycle.ActivityTracker;
import app.ui4.AccountSession;
import app.ui4.NotificationMode;
import app.ui4.TrackingApplication;
import app.service.CallbackRelay;
import app.service.ChatService;
import app.service.IdentitySyncCallback;
import app.service.JobManager;
import app.service.OrganizationQueryListener;
import app.service.ScheduleManager;
import app.service.ScoreReportManager;
import app.service.ServiceFactory;
import app.service.SigninService;
import app.service.ThemeStyler;
import app.service.TripService;
import util.TimeFormatter;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;


public class BWApplication extends TrackingApplication implements OnMapsSdkInitializedCallback {

    private static final String TAG = "BWApplication";
    public Runnable pendingRunnable;
    public static final int DEFAULT_INT = 0;

    /**
     * Created in onCreate, so the methods that post through it (postStartFailed, startEngine,
     * showNotification, cancelNotification, startListenersOnMainThread) must not run before
     * onCreate has run.
     */
    public Handler mainHandler;
    /**
     * Delayed notification posts not yet run, keyed by notification id; cancelNotification and a
     * repeated showNotification look up the entry here so they can remove it from mainHandler
     * before it fires.
     */
    private final SparseArray<Runnable> pendingNotifications = new SparseArray<>();
    /**
     * Set in onCreate; startListeners and performLogout register and unregister scheduleReceiver
     * on it.
     */
    public LocalBroadcastManager broadcaster;

    /**
     * Each of these three fields holds the single registered engine listener of its kind;
     * startListeners stops and replaces them, and performLogout stops them and sets them to null.
     */
    public ActivityEventListener activityListener;
    public LocationEventListener locationListener;
    public TelematicsAlarmListener telematicsListener;
    /**
     * onCreate passes the first three to TLKit.OnApplicationCreate, and initTLKit passes
     * authListener to whichever authentication manager it builds.
     */
    public final TripStartTask kitEventListener = new TripStartTask(this);
    public final TripStartTask kitStateListener = new TripStartTask(this);
    public final TripStartTask kitAlertListener = new TripStartTask(this);
    public final TripStartTask authListener = new TripStartTask(this);
    /**
     * Wall-clock time at which onCreate ran.
     */
    public long startTimeMillis = 0;
    public boolean initialized = false;


    /**
     * Starts true for each process and is cleared only by onLaunchCompleted.
     */
    public boolean firstRun = true;

    /**
     * Cleared by both startListeners and notifyStartFailed; while it is true, performLogout
     * answers false and does nothing.
     */
    public boolean engineStarting = false;

    /**
     * Callers waiting on an engine start. startListeners calls OnSuccess on every entry and
     * notifyStartFailed calls OnFail on every entry, and each then empties the set. Being a
     * HashSet, one listener instance is held once however often it is added.
     */
    public final HashSet<TLCompletionListener> pendingListeners = new HashSet<>();

    /** The last authentication result of the engine (null state after logout). */
    public final MutableLiveData<TLAuthenticationResult> loginState = new MutableLiveData<>();
    /** The last device capability report (permissions, GPS, power) of the engine. */
    public final MutableLiveData<TLDeviceCapability> monitorState = new MutableLiveData<>();
    /** The last engine init result. */
    public final MutableLiveData<TLKitInitResult> syncState = new MutableLiveData<>();

    /**
     * Set once the launcher has routed the user on (to sign-in or to the main screens).
     */
    public boolean launched = false;

    /**
     * Set by ten taps on the version row of the legal screen: the debug settings show from then on.
     */
    public boolean settingsUnlocked = false;

    /**
     * True while the monitoring permissions screen is on show.
     */
    public boolean presentingMonitoringPermissions = false;


    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate() {
        // Runs once per process before any screen. The handler and broadcaster built here are used
        // by almost every other method.
        super.onCreate();
        TLDiag.w(TAG, "onCreate");
        startTimeMillis = System.currentTimeMillis();

        Context context = getApplicationContext();
        mainHandler = new Handler(getMainLooper());
        broadcaster = LocalBroadcastManager.getInstance(context);


        // Asks for the latest map renderer; the renderer actually granted is reported back to
        // onMapsSdkInitialized.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);

        // The configured api key; below it is also folded into Crypto.key on API 23 and up.
        String apiKey = TimeFormatter.getString(context, "com.mivaren.api_key");

        // Set up the encryption primitive only once per process
        if (Crypto.initialized.compareAndSet(false, true)) {
            // A failure anywhere in this block is only logged. The flag has already been set by
            // then, so this process makes no second attempt and Crypto.cipher keeps whatever value
            // it had.
            try {
                AeadConfig.register();
                AndroidKeysetManager.Builder keysetBuilder = new AndroidKeysetManager.Builder();
                // The keyset is kept in the "tl_set" entry of the "tl_set_pref" preferences file,
                // wrapped by the Android Keystore master key named in the next line; on later runs
                // the builder loads that keyset instead of generating a new one.
                keysetBuilder.withSharedPref(context, "tl_set", "tl_set_pref");
                keysetBuilder.withMasterKeyUri("android-keystore://tl_master");
                // On API 23 and up the keyset uses AES-256-GCM, and Crypto.key is the api key
                // wrapped in a leading "+" and a trailing "*". Older devices use AES-256-EAX and
                // an empty byte array instead.
                if (Build.VERSION.SDK_INT >= 23) {
                    keysetBuilder.withKeyTemplate(KeyTemplates.get("AES256_GCM"));
                    Crypto.key = ("+" + apiKey + "*").getBytes(StandardCharsets.UTF_8);
                } else {
                    keysetBuilder.withKeyTemplate(KeyTemplates.get("AES256_EAX"));
                    Crypto.key = new byte[0];
                }
                AndroidKeysetManager keysetManager = keysetBuilder.build();
                KeysetHandle keysetHandle = keysetManager.getKeysetHandle();
                // Crypto.cipher is the Aead primitive that other code encrypts and decrypts with.
                Crypto.cipher = keysetHandle.getPrimitive(Aead.class);
            } catch (GeneralSecurityException | IOException e) {
                TLDiag.d("Security", "init error: " + e.toString());
            }
        }

        // Runs after the crypto setup, so anything ApplicationInit does can already use
        // Crypto.cipher.
        ApplicationInit.init(this);

        // Tags every crash report from this process with fixed build identifiers, so a report can
        // be matched to the build it came from.
        FirebaseCrashlytics.getInstance().setCustomKey("Git Branch", "release/Android-TLFleet-prod-22.1.23062602.339");
        FirebaseCrashlytics.getInstance().setCustomKey("Git Branch Hash", "317571026");
        FirebaseCrashlytics.getInstance().setCustomKey("BW Version", "22.1.23062602.339");
        FirebaseCrashlytics.getInstance().setCustomKey("CK Version", "22.1.23062602");

        // Only a positive stored value becomes the crash user id here; startListeners sets the id
        // again after login without that check.
        long journeyId = AccountSession.getInstance(context).getJourneyTime();
        if(journeyId > 0) {
            FirebaseCrashlytics.getInstance().setUserId(String.valueOf((int) journeyId));
        }

        if(FirebaseCrashlytics.getInstance().didCrashOnPreviousExecution()) {
            TLDiag.e(TAG,"FirebaseCrashlytics has recorded a crash in the previous session!");
        }

        // The static field is filled only when it is still null. A name-based UUID built from the
        // ANDROID_ID bytes gives the same value on every run on this device, and a random UUID is
        // used only if the encoding is rejected.
        if(kotlinx.coroutines.e0_2.c == null) {
            String loginId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                kotlinx.coroutines.e0_2.c = UUID.nameUUIDFromBytes(loginId.getBytes("utf8"));
            } catch(UnsupportedEncodingException e) {
                kotlinx.coroutines.e0_2.c = UUID.randomUUID();
                e.getStackTrace().toString();
            }
        }

        // Migrate the old manual drive detection flag into the monitoring mode setting
        if (((SharedPreferences) (MonitorSettings.preferences = TaggedCallback.getInstance(context)).m_Payload).contains("keyManualDriveDetection")) {
            // One-time migration: a stored true becomes the MANUAL ordinal and false becomes
            // AUTOMATIC in "keyEngineMonitoringMode". The old key is then removed, so this branch
            // never runs again on this device.
            if (((SharedPreferences) MonitorSettings.preferences.m_Payload).getBoolean("keyManualDriveDetection", false)) {
                NotificationMode mode = NotificationMode.MANUAL;
                TaggedCallback store = MonitorSettings.preferences;
                int ordinal = mode.ordinal();
                ((SharedPreferences) store.m_Payload).edit().putInt("keyEngineMonitoringMode", ordinal).apply();
            } else {
                NotificationMode mode = NotificationMode.AUTOMATIC;
                TaggedCallback store = MonitorSettings.preferences;
                int ordinal = mode.ordinal();
                ((SharedPreferences) store.m_Payload).edit().putInt("keyEngineMonitoringMode", ordinal).apply();
            }
            MonitorSettings.preferences.remove2("keyManualDriveDetection");
        }

        // Creates the shared service registry before TLKit starts, since the kit listeners and
        // later steps fetch services from it.
        ServiceFactory.getInstance(context);

        TLKit.OnApplicationCreate(context, kitEventListener, kitStateListener, kitAlertListener);

        // Startup variant of the root check; on a blocked rooted device it acts only when no login
        // is stored.
        checkRoot(true);
    }

    /**
     * Applies the rooted-device policy; the "device.rooted.enable" config defaults to true, so a
     * rooted device is blocked only when that config turns it off. With initialCheck true (from
     * onCreate) it posts a task to the main handler when no credentials are stored. With false
     * (from startListeners after login) it logs the stored account out.
     */
    public final void checkRoot(final boolean initialCheck) {

        Context context = getApplicationContext();

        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID or an "sdk"/"google_sdk" product counts as an emulator.
        boolean isEmulator = "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT) || android_id == null;

        // On an emulator only the Superuser.apk file counts, because emulator images can carry
        // test-keys and an su binary; on a device any of the three signs marks it as rooted.
        boolean isRooted = (!isEmulator && Build.TAGS != null && Build.TAGS.contains("test-keys"))
                || new File("/system/app/Superuser.apk").exists()
                ||  (!isEmulator && new File("/system/xbin/su").exists());

        if (isRooted && !TimeFormatter.getBoolean(context, "device.rooted.enable", true)) {
            AccountSession accountSession = AccountSession.getInstance(context);
            if (initialCheck) {
                if (!accountSession.hasCredentials()) {
                    mainHandler.post(new androidx.activity.e_2(23, this));
                }
            } else {
                if (accountSession.hasCredentials()) {
                    logout(new PushRegistrar(this));
                }
            }
        }
    }

    /**
     * While the monitoring permissions screen is on show, the engine listeners hold back the
     * permission steps and failures: that screen deals with them.
     */
    public final boolean isSuspended() {
        return presentingMonitoringPermissions;
    }

    /**
     * The launcher has handed over to the screen it routed to: the first launch of the process is
     * over.
     */
    public final void onLaunchCompleted() {
        firstRun = false;
    }

    /**
     * Starts the app over from the launcher in a new task, dropping every open screen.
     */
    public static void restart(BWApplication application) {
        // CLEAR_TASK with NEW_TASK empties the back stack, and NEW_TASK is also needed because the
        // intent is started from the application context rather than from an activity.
        Intent intent = new Intent(application, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }

    public static void startListenersOnMainThread(BWApplication application) {
        // Runs startListeners at once when already on the main looper; from any other thread it
        // posts a task to the main handler instead.
        if (Looper.myLooper() == application.mainHandler.getLooper()) {
            application.startListeners();
        } else {
            application.mainHandler.post(new androidx.activity.b_2(9, application));
        }
    }

    /**
     * Validates the stored login, then sets up the notification channels and hands TLKit an
     * authentication manager and a monitoring mode. Failures to validate go through
     * postStartFailed, so pending listeners get OnFail with result 0.
     */
    public static void initTLKit(final BWApplication application, final NotificationMode monitoringMode, final boolean updateAuth) {

        final Context context = application.getApplicationContext();
        final ServiceFactory services = ServiceFactory.getInstance(context);
        final AccountSession accountSession = AccountSession.getInstance(context);

        String ssoToken = accountSession.getSsoToken();
        // no SSO token, so check the username and password
        if (ssoToken == null) {
            String username = accountSession.getUsername();
            // A username is accepted only at 3 to 350 characters: "ab" fails with error info "2",
            // and a bad password fails with "3". With an SSO token present, both checks are
            // skipped.
            boolean isUsernameValid = username != null && username.length() >= 3 && username.length() <= 350;
            if(!isUsernameValid) {
                application.postStartFailed(0, String.valueOf(2));
                return;
            }
            boolean isPasswordValid = AccountSession.isValidPassword(accountSession.getPassword());
            if(!isPasswordValid) {
                application.postStartFailed(0, String.valueOf(3));
                return;
            }
        }

        // Notification channels exist only from API 26, so older devices skip straight to building
        // the notification info.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannels.initChannels();
            // Background run channel
            CharSequence channelName = application.getText(R.string.foreground_notification_channel_title);
            NotificationChannel runningChannel = NotificationChannels.createBackgroundRunChannel(channelName);
            b1_2.p(runningChannel);
            // Alerts
            NotificationChannels.initChannels();
            NotificationChannel alertChannel = b1_2.A(application.getString(R.string.Alerts));
            NotificationChannels.enableBadge(alertChannel);


            // Old GPS, permission and power channels are deleted if they still exist, and then the
            // running and alert channels are created; creating a channel that already exists only
            // updates it.
            if (notificationManager != null) {
                // Deletion of channels is only possible on API level >= 26
                if (NotificationChannels.getGpsChannel(notificationManager) != null) {
                    NotificationChannels.deleteGpsChannel(notificationManager);
                }
                if (NotificationChannels.getPermissionChannel(notificationManager) != null) {
                    NotificationChannels.deletePermissionChannel(notificationManager);
                }
                if (NotificationChannels.getPowerChannel(notificationManager) != null) {
                    NotificationChannels.deletePowerChannel(notificationManager);
                }
                notificationManager.createNotificationChannel(runningChannel);
                notificationManager.createNotificationChannel(alertChannel);
            }
        }


        String notifContentTitle = application.getString(R.string.app_name);
        String notifContentText = application.getString(R.string.foreground_notification_content_text);

        // Describes the ongoing notification the engine shows while it runs in the background: its
        // channel id, the app name as title, a text and an icon.
        TLNotificationInfo notificationInfo = new TLNotificationInfo("background-run-notif-channel-id", notifContentTitle, notifContentText, R.drawable.ic_foreground_notification);

        // Receives the outcome of TLKit.Init, and is given the unmapped app mode, the services and
        // updateAuth.
        MonitorStartedListener monitorListener = new MonitorStartedListener(application, monitoringMode, context, services, updateAuth);

        // Folds the app's modes into the three engine modes. MANUAL and MANUAL_FORCED become
        // MANUAL, the two UNMONITORED modes become UNMONITORED, and every other mode, the MUTED
        // ones included, stays AUTOMATIC.
        TLMonitoringMode apiMonitoringMode = TLMonitoringMode.AUTOMATIC;
        switch (monitoringMode) {
            case MANUAL:
            case MANUAL_FORCED:
                apiMonitoringMode = TLMonitoringMode.MANUAL;
                break;
            case UNMONITORED:
            case UNMONITORED_FORCED:
                apiMonitoringMode = TLMonitoringMode.UNMONITORED;
                break;
        }

        // Is this for OAuth/SSO
        TLAuthenticationManager authenticationManager;
        // The "AZURE-AD" token value selects MSAL sign-in with no password. Any other token, or
        // none, uses the default manager with the stored username and password.
        if("AZURE-AD".equals(ssoToken)) {
            authenticationManager = new MsalAuthenticationManager(application.getApplicationContext(), accountSession.getApiKey(),  accountSession.getCloudArea(), accountSession.getUsername(), application.authListener);
        }
        else {
            TLCloudArea cloudArea;
            // The cloud area is read under the session's lock here, as refreshSession also does
            // for the language.
            synchronized (accountSession) {
                cloudArea = accountSession.getCloudArea();
            }
            authenticationManager = new TLDefaultAuthenticationManager(application.getApplicationContext(), accountSession.getApiKey(), cloudArea, accountSession.getUsername(), accountSession.getPassword(), application.authListener);
        }

        TLKit.Init(context, authenticationManager, apiMonitoringMode, notificationInfo, null, monitorListener);
    }

    /**
     * refreshSession for a screen waiting on it (AuthResultObserver): the refresh runs on its own
     * callbacks, and the listener hears once it has been sent off, so the screen can go on.
     */
    public final void refreshSession(final TLCompletionListener listener) {
        // The listener hears OnSuccess as soon as the refresh has been sent off, even when
        // refreshSession returned early because no credentials are stored.
        refreshSession();
        listener.OnSuccess();
    }

    /**
     * Brings the stored identity up to date and then fires off four independent requests: client
     * configs, a re-login, and an organizations query for the schedule manager. None of their
     * results are awaited here.
     */
    public final void refreshSession() {
        Context context = getApplicationContext();
        // Without stored credentials there is nothing to refresh.
        if (!AccountSession.getInstance(context).hasCredentials()) return;

        SigninService signin = (SigninService) ServiceFactory.getInstance(context).getService(23);

        if (TimeFormatter.getBoolean(context, "login.anonymous.enable", false)) {
            String username = signin.sessionState.getUsername();
            if (AccountSession.isValidEmail(username)) {
                String userId = String.valueOf(signin.sessionState.getJourneyTime());
                String anonymousUsername = "anonymous+" + userId + "@users.example";
                // Skipped when the name already matches, so repeated refreshes do not send the
                // same identity update again.
                if (!username.equals(anonymousUsername)) {
                    signin.updateIdentity(userId, null, anonymousUsername, null, null);
                }
            }
        }

        AccountSession session = signin.sessionState;
        String savedLocale;
        synchronized (session) {
            savedLocale = session.getLanguage();
        }
        String locale;
        try {
            locale = context.getResources().getString(R.string.locale);
        } catch (Resources.NotFoundException e) {
            locale = Locale.getDefault().getLanguage();
        }
        // The language is sent when none is saved yet or when it differs from the resource locale;
        // if the resource is missing, the device's default language is used. For example, saved
        // "de" against resource "en" sends "en".
        if (savedLocale == null || locale != null && !savedLocale.equals(locale)) {
            signin.updateIdentity(null, locale, null, null, null);
        }

        TLKit.QueryClientConfigs(new IdentitySyncCallback(signin, null, 3));
        IdentitySyncCallback loginCallback = new IdentitySyncCallback(signin, null, 7);
        // Re-login follows the same SSO-or-password split as initTLKit and passes the stored auth
        // token along.
        if ("AZURE-AD".equals(signin.sessionState.getSsoToken())) {
            signin.loginSso(context, "AZURE-AD", null, signin.sessionState.getAuthToken(), loginCallback);
        } else {
            signin.login(signin.sessionState.getUsername(), signin.sessionState.getPassword(), signin.sessionState.getAuthToken(), loginCallback);
        }

        ScheduleManager scheduleManager = (ScheduleManager) ServiceFactory.getInstance(context).getService(2);
        CallbackRelay organizationsCallback = new CallbackRelay(14, scheduleManager, null);
        TLFleetManager.QueryOrganizations(new OrganizationQueryListener(scheduleManager, organizationsCallback, 0));
    }

    @Override
    public final void onMapsSdkInitialized(MapsInitializer.Renderer rendererVersion) {
        // Only logs which renderer the Maps SDK granted in answer to the request made in onCreate.
        switch (rendererVersion) {
            case LATEST:
                Log.d(TAG, "The latest version of the renderer is used.");
                break;
            case LEGACY:
                Log.d(TAG, "The legacy version of the renderer is used.");
                break;
        }
    }

    /**
     * Lets a start failure be reported from any thread; the listener bookkeeping in
     * notifyStartFailed always runs on the main looper.
     */
    public final void postStartFailed(final int result, final String errorInfo) {
        if (Looper.myLooper() == mainHandler.getLooper()) {
            notifyStartFailed(result, errorInfo);
        } else {
            mainHandler.post(new DeferredTask(this, result, errorInfo, 0));
        }
    }

    public final void notifyStartFailed(int result, String errorInfo) {
        TLDiag.d(TAG, "TLKit start failed: " + result + " - " + errorInfo);
        // update engine state
        engineStarting = false;
        // notify start failed listeners
        Iterator<TLCompletionListener> itr = pendingListeners.iterator();
        while(itr.hasNext()) {
            // Every waiting listener gets the same code, with the message built as "1-" plus the
            // code; for example, result 0 gives "1-0".
            itr.next().OnFail(result, "1-" + result);
        }
        // Emptied after the loop so a listener is never told twice; the next start collects a
        // fresh set.
        pendingListeners.clear();
    }

    public final void startEngine(NotificationMode monitoringMode, boolean validateAuth, boolean forceRestart, TLCompletionListener listener) {
        TLDiag.i(TAG, "startEngine");
        // Always posted rather than run in place, even on the main thread, so the start runs after
        // the current message has finished.
        mainHandler.post(new StartMonitoringTask(this, validateAuth, listener, monitoringMode, forceRestart));
    }

    public final void startEngine(boolean validateAuth, boolean forceRestart, TLCompletionListener listener) {
        // The overload without a mode works out the mode from settings, duty state and account
        // flags.
        NotificationMode notificationMode = resolveMonitoringMode(forceRestart);
        startEngine(notificationMode, validateAuth, forceRestart, listener);
    }

    /**
     * Maps the stored monitoring mode to the one the engine should start in. A drive-monitored
     * account is pushed toward AUTOMATIC, and any other account is pushed toward UNMONITORED or
     * MUTED. The _FORCED modes are kept only while the duty and off-duty-restart rules still hold.
     */
    public final NotificationMode resolveMonitoringMode(boolean forceRestart) {
        Context context = getApplicationContext();

        NotificationMode monitoringMode = MonitorSettings.getMonitorMode(context);
        ServiceFactory services = ServiceFactory.getInstance(context);
        ScheduleManager scheduleManager = (ScheduleManager) services.getService(2);
        SigninService signin = (SigninService) services.getService(23);

        // force update duty state in case shift was changed
        scheduleManager.updateDutyState();

        // forceRestart counts as being on duty, so a forced restart never falls into the off-duty
        // branches below.
        boolean onDuty = scheduleManager.onDuty || forceRestart;

        AccountSession accountSession = AccountSession.getInstance(context);

        if (accountSession.isDriveMonitored()) {
            switch(monitoringMode) {
                case MANUAL: break;
                case MANUAL_FORCED:
                    monitoringMode = NotificationMode.MANUAL;
                    break;
                case AUTOMATIC:
                    // An automatic, drive-monitored account that is off duty and may not be
                    // tracked off duty is stopped. It becomes UNMONITORED_FORCED once TLKit
                    // reports it is synchronized, and MUTED_FORCED before that.
                    if(!signin.isOffDutyTrackingAllowed() && !onDuty) {
                        monitoringMode = TLKit.IsSynchronized() ? NotificationMode.UNMONITORED_FORCED : NotificationMode.MUTED_FORCED;
                    }
                    break;
                case AUTOMATIC_FORCED:
                    monitoringMode = NotificationMode.AUTOMATIC;
                    break;
                case UNMONITORED:
                    monitoringMode = NotificationMode.AUTOMATIC;
                    break;
                case UNMONITORED_FORCED:
                    // A forced-off mode lifts back to AUTOMATIC when the driver is on duty with
                    // off-duty tracking barred, or when off-duty tracking is allowed and the
                    // restart window has expired; otherwise it stays forced.
                    if(!signin.isOffDutyTrackingAllowed() && onDuty) {
                        monitoringMode = NotificationMode.AUTOMATIC;
                    }
                    if(signin.isOffDutyTrackingAllowed() && MonitorModeWorker2.isRestartExpired(this)) {
                        monitoringMode = NotificationMode.AUTOMATIC;
                    }
                    break;
                case MUTED:
                    monitoringMode = NotificationMode.AUTOMATIC;
                    break;
                case MUTED_FORCED:
                    if(!signin.isOffDutyTrackingAllowed() && onDuty) {
                        monitoringMode = NotificationMode.AUTOMATIC;
                    }
                    if(signin.isOffDutyTrackingAllowed() && MonitorModeWorker2.isRestartExpired(this)) {
                        monitoringMode = NotificationMode.AUTOMATIC;
                    }
                    break;
            }
        }
        else {
            // For an account that is not drive-monitored, plain MANUAL and AUTOMATIC become
            // UNMONITORED at once. Their _FORCED forms drop only when off-duty tracking is allowed
            // and the restart window has expired, going to UNMONITORED if TLKit is synchronized
            // and to MUTED if not.
            switch (monitoringMode) {
                case MANUAL:
                    monitoringMode = NotificationMode.UNMONITORED;
                    break;
                case MANUAL_FORCED:
                    if (!signin.isOffDutyTrackingAllowed() || !MonitorModeWorker2.isRestartExpired(this)) break;
                    if (TLKit.IsSynchronized()) {
                        monitoringMode = NotificationMode.UNMONITORED;
                    } else {
                        monitoringMode = NotificationMode.MUTED;
                    }
                    break;
                case AUTOMATIC:
                    monitoringMode = NotificationMode.UNMONITORED;
                    break;
                case AUTOMATIC_FORCED:
                    if (!signin.isOffDutyTrackingAllowed() || !MonitorModeWorker2.isRestartExpired(this)) break;
                    if (TLKit.IsSynchronized()) {
                        monitoringMode = NotificationMode.UNMONITORED;
                    }
                    else {
                        monitoringMode = NotificationMode.MUTED;
                    }
                    break;
                case UNMONITORED: break;
                case UNMONITORED_FORCED:
                    monitoringMode = NotificationMode.UNMONITORED;
                    break;
                case MUTED: break;
                case MUTED_FORCED:
                    monitoringMode = NotificationMode.MUTED;
                    break;
            }
        }

        return monitoringMode;
    }

    /**
     * Called once the engine is up. It registers the engine listeners, schedules the sync workers,
     * sets the crash user id, rechecks root, and starts push and messaging. Only then does it
     * release the waiting start listeners with OnSuccess.
     */
    public final void startListeners() {
        TLDiag.i(TAG, "startActivityListener");
        // Only one listener is active, first stop if it exists, then start the new one
        if(activityListener != null) {
            TLActivityManager.StopListeningForTripEvents(activityListener);
            activityListener = null;
        }

        // Start the new listener
        activityListener = new ActivityEventListener(this);
        TLActivityManager.ListenForTripEvents(activityListener);


        TLDiag.d(TAG, "startLocationListener");
        // Only one location listener is active, first stop if it exists, then start the new one
        if(locationListener != null) {
            TLLocationManager.StopListeningForLocationEvents(locationListener);
            locationListener = null;
        }

        // Start the new listener
        locationListener = new LocationEventListener(this, 0);
        TLLocationManager.ListenForLocationEvents(locationListener);



        TLDiag.d(TAG, "startTelematicsAlarmListener");
        // Only one listener is active, first stop if it exists, then start the new one
        if(telematicsListener != null) {
            TLActivityManager.StopListeningForTelematicsAlarms(telematicsListener);
            telematicsListener = null;
        }

        // Start the new listener
        telematicsListener = new TelematicsAlarmListener(this);
        TLActivityManager.ListenForTelematicsAlarms(telematicsListener);


        TLDiag.d(TAG, "startSyncWorkers");
        // Runs every 2 hours only while the battery is not low and a network is connected.
        PeriodicWorkRequest syncWork = new PeriodicWorkRequest.Builder(SyncUpWorker.class, 2, TimeUnit.HOURS)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresBatteryNotLow(true)
                        .build())
                .build();
        // The same 2-hour period and battery rule, but this worker runs without a network.
        PeriodicWorkRequest syncTripWork = new PeriodicWorkRequest.Builder(SyncTripWorker.class, 2, TimeUnit.HOURS)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                        .setRequiresBatteryNotLow(true)
                        .build())
                .build();
        WorkManager workManager = WorkManager.getInstance(this);
        // UPDATE keeps an already scheduled worker under the same unique name and only swaps in
        // the new request, so repeated starts never stack duplicate workers.
        workManager.enqueueUniquePeriodicWork("com.mivaren.worker.syncup", ExistingPeriodicWorkPolicy.UPDATE, syncWork);
        workManager.enqueueUniquePeriodicWork("com.mivaren.worker.synctrip", ExistingPeriodicWorkPolicy.UPDATE, syncTripWork);


        int userId = (int)AccountSession.getInstance(this).getJourneyTime();
        FirebaseCrashlytics.getInstance().setUserId(String.valueOf(userId));

        // check if rooted after login
        checkRoot(false);

        // Fetches the messaging token; PushRegistrar handles the result once the task completes.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new PushRegistrar(this));

        ServiceFactory services = ServiceFactory.getInstance(getApplicationContext());

        ChatService messaging = (ChatService) services.getService(26);
        // SessionCheck is given the chat service it was started with.
        messaging.start(getApplicationContext(), new SessionCheck(this, messaging));

        MonitorModeWorker2.checkDutySwitch(this);

        // Unregistering first keeps a repeated startListeners from leaving scheduleReceiver
        // registered twice for the same action.
        broadcaster.unregisterReceiver(scheduleReceiver);
        broadcaster.registerReceiver(scheduleReceiver, new IntentFilter("com.talvolia.broadcast.SCHEDULE_UPDATE"));


        // This is the success end of a start; notifyStartFailed is the failure end, and both clear
        // the flag and empty the set.
        engineStarting = false;
        Iterator<TLCompletionListener> itr = pendingListeners.iterator();
        while(itr.hasNext()) {
            itr.next().OnSuccess();
        }
        pendingListeners.clear();
    }

    /** Silent re-login after invalid credentials (TripStartTask): the stored login, or the UUID login. */
    public final void retryLogin(final TLCompletionListener listener) {
        resetAccount(listener);
    }

    public final void retryUuidLogin(final TLCompletionListener listener) {
        updateAccount(listener);
    }

    /**
     * resetAccount and updateAccount differ only in the last value, 0 or 1, given to
     * AccountSwitchTask. Both log out first, and the task receives the username read before the
     * logout clears the session.
     */
    public final void resetAccount(final TLCompletionListener listener) {
        Context context = getApplicationContext();
        AccountSession accountSession = AccountSession.getInstance(context);
        ServiceFactory services = ServiceFactory.getInstance(context);
        SigninService signin = (SigninService) services.getService(23);
        String username = accountSession.getUsername();

        logout(new AccountSwitchTask(this, signin, context, username, listener, 0));
    }

    public final void updateAccount(final TLCompletionListener listener) {
        Context context = getApplicationContext();
        AccountSession accountSession = AccountSession.getInstance(context);
        ServiceFactory services = ServiceFactory.getInstance(context);
        SigninService signin = (SigninService) services.getService(23);
        String username = accountSession.getUsername();

        logout(new AccountSwitchTask(this, signin, context, username, listener, 1));
    }

    /**
     * Log out the user and stop the engine.
     */
    public final void logout(final BooleanCallback callback) {
        // Accounts that are not regular are purged on logout, and the wipe flag is always true on
        // this path.
        performLogout(!AccountSession.getInstance(getApplicationContext()).isRegularAccount(), true, callback);
    }

    /**
     * Tears down all per-user state and then destroys the kit; the callback is answered by
     * LogoutListener2 after TLKit.Destroy, or with false right away while an engine start is in
     * progress.
     */
    public final void performLogout(final boolean purge, final boolean wipe, final BooleanCallback listener) {
        TLDiag.d(TAG, "logout");
        // Refused while a start is under way, so the teardown cannot race the start's listener
        // registration.
        if(engineStarting) {
            listener.onResult(false);
            return;
        }

        // The worker names must match those enqueued in startListeners, or the periodic syncs
        // would outlive the logout.
        TLDiag.d(TAG, "stopSyncWorkers");
        WorkManager workManager = WorkManager.getInstance(this);
        workManager.cancelUniqueWork("com.mivaren.worker.syncup");
        workManager.cancelUniqueWork("com.mivaren.worker.synctrip");

        Context context = getApplicationContext();

        // Unregistering a receiver that is not registered does no harm on LocalBroadcastManager,
        // so a logout without a prior start is fine here.
        broadcaster.unregisterReceiver(scheduleReceiver);

        ServiceFactory services = ServiceFactory.getInstance(context);

        ChatService messaging = (ChatService) services.getService(26);
        // Messaging is stopped and its database cleanup is queued on the database's own executor,
        // so it finishes after this method returns; the in-memory caches are dropped at once.
        messaging.stop(true);
        MessagingDB messagingDb = messaging.database;
        messagingDb.executor.execute(new DatabaseTask(4, messagingDb));
        messaging.cachedConversations = null;
        messaging.cachedMessages = null;

        ScoreReportManager scoreReportManager = (ScoreReportManager) services.getService(27);
        scoreReportManager.cacheReport(null);
        scoreReportManager.lastFetchTime = 0L;

        ScheduleManager scheduleManager = (ScheduleManager) services.getService(2);
        // Each schedule collection is cleared under its own lock, and the sync timestamps are
        // reset to 0 so the next login does a full sync.
        synchronized (scheduleManager.schedules) {
            scheduleManager.schedules.clear();
        }
        synchronized (scheduleManager.suggestedSchedules) {
            scheduleManager.suggestedSchedules.clear();
        }
        synchronized (scheduleManager.organizations) {
            scheduleManager.organizations.clear();
        }
        synchronized (scheduleManager.queuedTrips) {
            scheduleManager.queuedTrips.clear();
        }
        scheduleManager.lastFullSyncMillis = 0L;
        scheduleManager.lastOrgSyncMillis = 0L;

        ThemeStyler styleService = (ThemeStyler) services.getService(29);
        // The stored theme key is removed and applyTheme(null) is called with no theme.
        styleService.resources.remove2("keyTheme");
        styleService.applyTheme(null);

        TripService tripService = (TripService) services.getService(16);
        // The trip, activity, job and geofence data is cleared too, and the journey database work
        // is queued on its executor like the messaging cleanup.
        tripService.tripCache = TripService.newTripCache();
        tripService.lastUpdate = 0L;
        ActivityTracker storeService = (ActivityTracker) services.getService(30);
        storeService.clearCache();
        JobManager jobManager = (JobManager) services.getService(31);
        jobManager.reset();
        JourneyGeoFenceManager geoFenceManager = JourneyGeoFenceManager.getInstance(context);
        JourneyDB journeyDb = geoFenceManager.database;
        journeyDb.db_executor.execute(new TaskRunnable(0, journeyDb));
        geoFenceManager.collectionId = null;
        geoFenceManager.collectionName = null;
        SigninService signin = (SigninService) services.getService(23);

        DialogUtils.clearDialogs(context);


        // The same three listeners that startListeners registered are stopped and set to null, so
        // a later start registers fresh ones.
        if(activityListener != null) {
            TLActivityManager.StopListeningForTripEvents(activityListener);
            activityListener = null;
        }

        if(locationListener != null) {
            TLLocationManager.StopListeningForLocationEvents(locationListener);
            locationListener = null;
        }

        if(telematicsListener != null) {
            TLActivityManager.StopListeningForTelematicsAlarms(telematicsListener);
            telematicsListener = null;
        }

        // Cancel off duty restart
        MonitorModeWorker2.cancelRestart(context);

        // Steps that have no notification id in cancelNotification, such as PERM_PUSH and UPDATE,
        // return there without doing anything.
        cancelNotification(ConfigStep.GPS);
        cancelNotification(ConfigStep.PERM_LOC);
        cancelNotification(ConfigStep.PERM_PUSH);
        cancelNotification(ConfigStep.PERM_RECOG);
        cancelNotification(ConfigStep.UPDATE);
        cancelNotification(ConfigStep.POWER);


        // Destroy runs last, after all local state is gone; LogoutListener2 carries purge, wipe
        // and the caller's callback on to the end of the logout.
        TLKit.Destroy(context, new LogoutListener2(this, signin, context, purge, wipe, listener));
    }

    /** The config-step names TripStartTask uses for showNotification / cancelNotification. */
    public final void showConfigStep(ConfigStep step) {
        showNotification(step);
    }

    public final void clearConfigStep(ConfigStep step) {
        cancelNotification(step);
    }

    /**
     * Removes both a notification that is still waiting out its delay and one already showing.
     * Both are found by the id of the step, which must stay the same as the id showNotification
     * uses.
     */
    public final void cancelNotification(ConfigStep notification) {
        int notifId;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) return;

        // The ids here must match those in showNotification, or a shown notification could not be
        // cancelled.
        switch (notification) {
            case GPS:
                notifId = 24352;
                break;
            case POWER:
                notifId = 24356;
                break;
            case BATTERY:
                notifId = 24357;
                break;
            case PWD_EXPIRED:
                notifId = 24361;
                break;
            case PWD_INVALID:
                notifId = 24362;
                break;
            case PERM_LOC:
                notifId = 24354;
                break;
            case PERM_RECOG:
                notifId = 24355;
                break;
            default:
                return;
        }

        // Dropping the delayed post first stops a notification from appearing after it was
        // cancelled.
        Runnable pending = pendingNotifications.get(notifId);
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
            pendingNotifications.remove(notifId);
        }
        mNotificationManager.cancel(notifId);
    }

    /**
     * Add or update notification to the Android notification area
     *
     * @param notification The notification type to show
     */
    public final void showNotification(ConfigStep notification) {
        // Builds an alert for a config step and posts it after a delay that depends on the step. A
        // later call for the same step replaces any post that has not yet run.
        int notifId;
        String notifTitle = "";
        String notifText = "";
        // Delays in milliseconds: BATTERY 1000, PERM_LOC 2000, PERM_RECOG 500, all others 0.
        int delay = 0;
        Intent intent = null;

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) return;

        Context context = getApplicationContext();

        switch (notification) {
            case GPS: {
                notifId = 24352;
                notifTitle = getString(R.string.gps_notif_title);
                notifText = getString(R.string.gps_notif_text);
                break;
            }
            case BATTERY:
            {
                notifId = 24357;
                notifTitle = getString(R.string.battery_notif_title);
                notifText = getString(R.string.battery_notif_text);
                // Tapping opens the launcher; SINGLE_TOP with CLEAR_TOP reuses an open launcher
                // instead of stacking a new one.
                delay = 1000;
                intent = new Intent(this, LauncherActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            }
            case POWER: {
                notifId = 24356;
                notifTitle = getString(R.string.power_notif_title);
                notifText = getString(R.string.power_notif_text);
                break;
            }
            case PERM_LOC: {
                notifId = 24354;
                notifTitle = getString(R.string.permission_loc_notif_title);
                notifText = getString(R.string.permission_loc_notif_text);

                intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                // Tapping opens this app's system settings page, where the permission can be
                // granted; NO_HISTORY and EXCLUDE_FROM_RECENTS keep that page out of the back
                // stack and recent apps.
                delay = 2000;
                break;
            }
            case PERM_RECOG: {
                notifId = 24355;
                notifTitle = getString(R.string.permission_recognition_notif_title);
                notifText = getString(R.string.permission_recognition_notif_text);

                intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                delay = 500;
                break;
            }
            // The push permission step posts no notification.
            case PERM_PUSH:
                return;
            case PWD_EXPIRED: {
                notifId = 24361;
                notifTitle = getString(R.string.pwd_expired_notif_title);
                notifText = getString(R.string.pwd_expired_notif_text);

                intent = new Intent(this, LauncherActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            }
            case PWD_INVALID: {
                notifId = 24362;
                notifTitle = getString(R.string.pwd_invalid_notif_title);
                notifText = getString(R.string.pwd_invalid_notif_text);

                intent = new Intent(this, LauncherActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            }
            // Steps not listed, UPDATE among them, fall through with id 0 and empty texts.
            default:
                notifId = 0;
                break;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "notif-channel-id-alert");
        mBuilder.setContentTitle(notifTitle);
        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        textStyle.bigText(notifText);
        mBuilder.setStyle(textStyle);
        mBuilder.setSmallIcon(R.drawable.ic_warning_white_24dp);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        // With setOnlyAlertOnce(false), every update of the same id makes sound and vibration
        // again.
        mBuilder.setOnlyAlertOnce(false);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

        if (intent != null) {
            // UPDATE_CURRENT lets a repeat call refresh the intent for the same request code. API
            // 31 and up requires a mutability flag, so IMMUTABLE is added there.
            int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 31) {
                intentFlags |= PendingIntent.FLAG_IMMUTABLE;
            }

            // The notification id doubles as the request code, so each step keeps its own
            // PendingIntent rather than overwriting another step's.
            PendingIntent activity = PendingIntent.getActivity(context, notifId, intent, intentFlags);
            mBuilder.setContentIntent(activity);
        }

        // Post the notification after the type-specific delay
        Runnable post = new x0_2(mNotificationManager, notifId, mBuilder);
        // Only the newest post for an id stays queued: the older one is removed before the new one
        // is stored and scheduled.
        Runnable previous = pendingNotifications.get(notifId);
        if (previous != null) {
            mainHandler.removeCallbacks(previous);
        }
        pendingNotifications.put(notifId, post);
        mainHandler.postDelayed(post, delay);
    }

    /**
     * Registered in startListeners for the schedule-update broadcast and unregistered in
     * performLogout.
     */
    public final IntentReceiver scheduleReceiver = new IntentReceiver(3, this);

}
