package com.mivaren.internal;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLKitDestroyListener;
import com.mivaren.apis.objects.TLKitInitResult;
import com.mivaren.apis.objects.TLMonitoringMode;
import com.mivaren.apis.objects.TLNotificationInfo;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.internal.listeners.CompletionListeners;
import com.mivaren.internal.listeners.DestroyListeners;
import com.mivaren.internal.motion.ActivityRecognitionService;
import com.mivaren.internal.rescue.RestartWorker;
import com.mivaren.internal.rescue.UncaughtExceptionHndlr;
import com.mivaren.internal.util.Cache;

/**
 * The foreground service that keeps the process, and with it the engine, alive while the SDK
 * runs. Start persists what a later Restart needs (user, notification, monitoring mode and that
 * the SDK should run), starts the service in the foreground and starts the engine; Stop undoes
 * both; Restart starts the engine again after boot, an update, a crash or a recognised motion,
 * but only when the SDK should run and is not running; without an authentication manager the app
 * is asked to authenticate (require_authentication) and starts it.
 */
public final class ContextService extends Service {
    private static final String LOG_AREA = "ContextService";

    private static final int NOTIFICATION_ID = 0x4d495652;

    private static final String USER_KEY = "ContextService.USER";
    private static final String NOTIFICATION_KEY = "ContextService.NOTIFICATION";
    private static final String MODE_KEY = "ContextService.MODE";
    private static final String SHOULD_RUN_KEY = "ContextService.SHOULD_RUN";
    /**
     * The engine keeps its last SDK update status in the SDK store under this key.
     */
    public static final String SDK_UPDATE_STATUS_KEY = "SDK_UPDATE_STATUS";

    private static final Object lock = new Object();
    private static CompletionListeners startListeners = new CompletionListeners();
    private static final DestroyListeners destroyListeners = new DestroyListeners();
    private static boolean starting = false;
    private static boolean crashHandlerSet = false;

    /**
     * Starts the SDK for user. l hears once how the engine start ended; a Start while another is
     * under way only adds l to the ones told.
     */
    public static void Start(Context context, TLNotificationInfo notificationInfo, String user, String reason,
                             TLMonitoringMode mode, TLCompletionListener l) {
        final Context appContext = context.getApplicationContext();
        TLDiag.i(LOG_AREA, "Start: " + reason + " (" + mode + ")");
        Cache cache = new Cache(appContext);
        cache.SetString(USER_KEY, user);
        cache.SetString(NOTIFICATION_KEY, notificationInfo != null ? notificationInfo.serialize() : null);
        cache.SetString(MODE_KEY, mode.name());
        cache.SetBool(SHOULD_RUN_KEY, true);

        // Without a notification the service cannot run in the foreground; the engine runs anyway.
        if (notificationInfo != null) {
            StartForeground(appContext);
        }

        synchronized (lock) {
            if (l != null) {
                startListeners.Add(l);
            }
            if (starting) {
                TLDiag.d(LOG_AREA, "Start already under way");
                return;
            }
            starting = true;
        }
        TLCompletionListener engineStarted = new TLCompletionListener() {
            @Override
            public void OnSuccess() {
                TLDiag.i(LOG_AREA, "Engine started");
                RestartWorker.onEngineStarted(appContext);
                if (mode != TLMonitoringMode.UNMONITORED) {
                    ActivityRecognitionService.onEngineStarted(appContext);
                }
                synchronized (lock) {
                    if (!crashHandlerSet) {
                        UncaughtExceptionHndlr.Set(appContext);
                        crashHandlerSet = true;
                    }
                }
                Finish().OnSuccess();
            }

            @Override
            public void OnFail(int error, String message) {
                TLDiag.e(LOG_AREA, "Engine start failed: " + error + ", " + message);
                Finish().OnFail(error, message);
            }
        };
        try {
            EngineManager.InternalStart(appContext, reason, engineStarted);
        } catch (RuntimeException e) {
            TLDiag.e(LOG_AREA, "Engine start threw", e);
            engineStarted.OnFail(-1, e.toString());
        }
    }

    /**
     * Stops the engine and the service; the SDK will not be restarted until the next Start.
     * clearData also forgets what Start persisted. l is told once all is down.
     */
    public static void Stop(Context context, boolean clearData, TLMonitoringMode mode, TLKitDestroyListener l) {
        final Context appContext = context.getApplicationContext();
        TLDiag.i(LOG_AREA, "Stop, clear data: " + clearData);
        Cache cache = new Cache(appContext);
        cache.SetBool(SHOULD_RUN_KEY, false);

        EngineManager.Stop();
        RestartWorker.onEngineStopped(appContext, false);
        RestartWorker.cancelRestart(appContext);
        if (mode != TLMonitoringMode.UNMONITORED) {
            ActivityRecognitionService.onEngineStopped(appContext, false);
        }
        if (clearData) {
            cache.Clear(USER_KEY);
            cache.Clear(NOTIFICATION_KEY);
            cache.Clear(MODE_KEY);
            cache.Clear(SDK_UPDATE_STATUS_KEY);
        }
        appContext.stopService(new Intent(appContext, ContextService.class));

        if (l != null) {
            destroyListeners.Add(l);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            destroyListeners.OnDestroyed();
            destroyListeners.Clear();
        });
    }

    /**
     * Starts the engine again with what the last Start persisted. Does nothing when the SDK was
     * stopped, is already running or starting; without an authentication manager it asks the app
     * to authenticate.
     */
    public static void Restart(Context context, boolean afterBoot, String reason) {
        final Context appContext = context.getApplicationContext();
        Cache cache = new Cache(appContext);
        if (!cache.GetBool(SHOULD_RUN_KEY)) {
            TLDiag.d(LOG_AREA, "Restart (" + reason + "): SDK is not meant to run");
            return;
        }
        if (EngineManager.IsRunning()) {
            TLDiag.d(LOG_AREA, "Restart (" + reason + "): already running");
            return;
        }
        if (!EngineManager.HasAuthManager()) {
            // A new process (after a boot or an update) holds no authentication manager: the app
            // hears require_authentication and starts the SDK again with its credentials.
            TLDiag.d(LOG_AREA, "Restart (" + reason + "): no authentication manager");
            EngineManager.onEngineInit(TLKitInitResult.State.require_authentication, "Restart (" + reason + ")");
            return;
        }
        synchronized (lock) {
            if (starting) {
                TLDiag.d(LOG_AREA, "Restart (" + reason + "): start under way");
                return;
            }
        }
        TLDiag.i(LOG_AREA, "Restart (" + reason + "), after boot: " + afterBoot);
        TLMonitoringMode mode = TLMonitoringMode.AUTOMATIC;
        String modeName = cache.GetString(MODE_KEY);
        if (modeName != null) {
            mode = TLMonitoringMode.valueOf(modeName);
        }
        String notification = cache.GetString(NOTIFICATION_KEY);
        Start(appContext,
                notification != null ? TLNotificationInfo.deserialize(notification) : null,
                EngineManager.AuthenticationManager().User(),
                reason,
                mode,
                null);
    }

    /**
     * Forgets the engine's last SDK update status, so it is checked afresh (after an app update).
     */
    public static void resetSdkUpdateStatus(Context context) {
        new Cache(context.getApplicationContext()).Clear(SDK_UPDATE_STATUS_KEY);
    }

    /**
     * The listeners waiting for the current start, handed over as one; the next Start begins a
     * new round.
     */
    private static CompletionListeners Finish() {
        synchronized (lock) {
            starting = false;
            CompletionListeners waiting = startListeners;
            startListeners = new CompletionListeners();
            return waiting;
        }
    }

    private static void StartForeground(Context context) {
        Intent intent = new Intent(context, ContextService.class);
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (RuntimeException e) {
            // Android refuses foreground services started from the background; the engine runs
            // on without the service.
            TLDiag.w(LOG_AREA, "Could not start the service", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String serialized = new Cache(this).GetString(NOTIFICATION_KEY);
        TLNotificationInfo info = serialized != null ? TLNotificationInfo.deserialize(serialized) : null;
        if (info == null) {
            TLDiag.w(LOG_AREA, "No notification to run in the foreground with");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Notification notification = new NotificationCompat.Builder(this, info.getChannelId())
                .setSmallIcon(info.getSmallIconResId())
                .setContentTitle(info.getTitle())
                .setContentText(info.getText())
                .setOngoing(true)
                .build();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (RuntimeException e) {
            TLDiag.w(LOG_AREA, "Could not run in the foreground", e);
        }
        // Started again by the system (null intent): bring the engine back if it should run.
        if (intent == null) {
            Restart(this, false, "ContextService restarted");
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
