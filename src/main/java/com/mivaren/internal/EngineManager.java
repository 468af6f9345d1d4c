/*
 * Holds the single running ContextEngine and its Pal in static fields, guarded by one read-write
 * lock. Init stores the monitoring mode, launch options and auth manager, then starts
 * ContextService. InternalStart tears down any old engine and Pal under the write lock, builds a
 * new Pal, and starts an asynchronous engine build whose EngineStartCallback later publishes the
 * engine. Public calls run through TLDo*, TLExec or TLQuery, which hold the read lock and the
 * engine's activation lock. They run the operation only when an engine exists and activates;
 * otherwise they return a default or report code 421. Listener calls return at once in UNMONITORED
 * mode.
 */
package com.mivaren.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivaren.apis.ActivityOp;
import com.mivaren.apis.QueryListenerOp;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.listeners.TLActivityListener;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLDeviceCapabilityListener;
import com.mivaren.apis.listeners.TLKitDestroyListener;
import com.mivaren.apis.listeners.TLKitInitListener;
import com.mivaren.apis.listeners.TLKitSyncListener;
import com.mivaren.apis.listeners.TLLocationListener;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.listeners.TLQueryListenerCount;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.listeners.TLTelematicsAlarmListener;
import com.mivaren.apis.listeners.TLTelematicsEventListener;
import com.mivaren.apis.objects.TLActivityEvent;
import com.mivaren.apis.objects.TLClientConfig;
import com.mivaren.apis.objects.TLKitInitResult;
import com.mivaren.apis.objects.TLKitUpdateStatus;
import com.mivaren.apis.objects.TLLaunchOptions;
import com.mivaren.apis.objects.TLLocation;
import com.mivaren.apis.objects.TLMonitoringMode;
import com.mivaren.apis.objects.TLNotificationInfo;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.apis.util.auth.TLAuthenticationManager;
import com.mivaren.internal.alarm.NativeAlarmManager;
import com.mivaren.internal.http.Client;
import com.mivaren.internal.listeners.EngineEventListener;
import com.mivaren.internal.listeners.LogoutListener;
import com.mivaren.internal.objects.EngineEvent;
import com.mivaren.internal.objects.TLData;
import com.mivaren.internal.pal.Pal;
import com.mivaren.internal.util.GooglePlayServiceVerifier;
import com.mivaren.internal.wrappers.WrapperMapper;

import app.ui3.DestroyCallback;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import static com.mivaren.apis.objects.TLMonitoringMode.UNMONITORED;

public final class EngineManager {
    /**
     * The read lock is held while eng is used and the write lock while eng or pal is replaced, so
     * an operation never sees the engine swapped underneath it.
     */
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Posts callbacks and tasks to the main thread, so listener code handed to it runs on the UI
     * thread.
     */
    static final Handler mainLooperHandler = new Handler(Looper.getMainLooper());
    /**
     * Register calls pass the engine a wrapper from Wrap; unregister calls pass the engine
     * whatever Unwrap returns for the caller's object, and skip with a warning when that is null.
     */
    private static final WrapperMapper wrprs = new WrapperMapper();
    private static final String TAG = "EngineManager";
    private static final Lock readLock;
    static final Lock writeLock;
    /**
     * Null until EngineStartCallback.OnSuccess sets it; cleared by InternalStart and Stop; every
     * write happens under writeLock.
     */
    static ContextEngine eng;
    private static Pal pal;
    private static TLActivityListener activityListener;
    private static EngineEventListener engineEventListener;
    private static TLKitInitListener initListener;
    private static TLDeviceCapabilityListener capabilityListener;
    private static TLKitSyncListener syncListener;
    /**
     * Time in milliseconds of the last sync event forwarded to syncListener; it starts at 0, so
     * the first sync event always passes the two-second check.
     */
    private static long lastEngineSynch;

    /**
     * Set by Init; UNMONITORED makes listener and location calls return without doing anything and
     * keeps the capability listener out of Pal.
     */
    static TLMonitoringMode monitoringMode;
    private static TLLaunchOptions launchOptions;
    private static TLAuthenticationManager authMgr;

    static {
        readLock = lock.readLock();
        writeLock = lock.writeLock();
        eng = null;
        pal = null;
    }

    public static void CheckDeviceCapability() {
        // Does nothing before InternalStart has created a Pal or after Stop has destroyed it.
        if (pal != null) {
            pal.capMgr.checkCapability();
        }
    }

    /**
     * Checks whether the SDK can run on this device.
     *
     * @param context application context
     * @return 111 if the debug token is missing, otherwise the Google Play services check result
     */
    public static int CheckForErrors(Context context, String debugToken) {
        if (debugToken == null || debugToken.equals("")) {
            return 111;
        }
        return GooglePlayServiceVerifier.Verify(context);
    }

    public static void Destroy(Context context, boolean clearData, TLKitDestroyListener listener) {
        // The internal listeners are removed first, while an engine may still be present to
        // unregister from, and the rest of the teardown, including optional data clearing, is left
        // to ContextService.
        stopActivityListener();
        stopEngineEventListener();
        ContextService.Stop(context, clearData, monitoringMode, listener);
    }

    public static void Init(Context context, TLNotificationInfo notInfo, String baseUrl,
                            TLAuthenticationManager authManager,
                            TLMonitoringMode monitoringMode,
                            TLLaunchOptions launchOptions,
                            TLCompletionListener lstnr) {
        // Only the application context is kept, so no Activity context ends up reachable from the
        // static state or the service.
        context = context.getApplicationContext();
        // Stored before the service starts because InternalStart and the engine build read these
        // statics later instead of taking them as arguments.
        EngineManager.monitoringMode = monitoringMode;
        EngineManager.launchOptions = launchOptions;
        EngineManager.authMgr = authManager;

        // authManager must be non-null because User() is called here; the caller's listener is
        // forwarded unchanged and gets exactly the callback the service reports.
        ContextService.Start(context, notInfo, authManager.User(), baseUrl, monitoringMode, new TLCompletionListener() {
            @Override
            public void OnSuccess() {
                lstnr.OnSuccess();
            }

            @Override
            public void OnFail(int error, String message) {
                lstnr.OnFail(error, message);
            }
        });
    }

    /**
     * Between the teardown and EngineStartCallback publishing the new engine, eng stays null, so
     * any TLDo* call in that window returns its default and listener calls fail with 421.
     */
    public static void InternalStart(Context context, String baseUrl, TLCompletionListener listener) {
        writeLock.lock();
        try {
            if (eng != null) {
                eng.Stop();
                eng = null;
            }
            if (pal != null) {
                pal.OnDestroy();
                pal = null;
            }

            // The capability listener is passed to Pal only when trips are monitored; in
            // UNMONITORED mode Pal gets null.
            pal = new Pal(context, Client.DefaultHttpClient(), monitoringMode != UNMONITORED ? capabilityListener : null);
        } finally {
            writeLock.unlock();
        }

        TLData dt = new TLData(context, launchOptions);
        // The build runs outside the write lock and reports through EngineStartCallback, which
        // takes the lock itself to set eng.
        ContextEngine.Build(context.getClassLoader(), pal, dt, authMgr, monitoringMode,
                new EngineStartCallback(context, listener));
    }

    public static boolean IsRunning() {
        readLock.lock();
        boolean ret = eng != null;
        readLock.unlock();
        return ret;
    }

    public static void OnApplicationCreate(Context context, TLKitInitListener initListener,
                                           TLDeviceCapabilityListener capListener,
                                           TLKitSyncListener syncListener) {
        Client.InitDefaultHttpClient(context.getApplicationContext());
        EngineManager.initListener = initListener;
        EngineManager.capabilityListener = capListener;
        EngineManager.syncListener = syncListener;
        // Stores the three app-level listeners before restarting the service, so engine init,
        // capability and sync events that follow can reach them.
        ContextService.Restart(context, true, "OnApplicationCreate");
    }

    public static void QueryLocations(long cursor, long fwd, int limit,
                                      TLQueryListener<ArrayList<TLLocation>> h) {
        // In UNMONITORED mode h is never called, neither with a result nor with a failure.
        if (monitoringMode == UNMONITORED)
            return;
        TLExec(new EngineOp() {
            @Override
            public void Running() {
                eng.QueryLocations(cursor, fwd, limit, h);
            }

            @Override
            public void NotRunning() {
                TLDiag.d(TAG, "Not running");
                // Fails with code 421 and an empty message when there is no engine or it would not
                // activate.
                h.OnFail(421, "");
            }
        });
    }

    public static void RegisterActivityListener(int events, TLActivityListener act) {
        if (monitoringMode == UNMONITORED)
            return;
        TLExec(new EngineOp() {
            @Override
            public void Running() {
                // The wrapper, not act itself, is registered, so only the Unregister path through
                // wrprs can remove it.
                eng.RegisterActivityListener(events, wrprs.Wrap(TLActivityListener.class, act));
            }

            @Override
            public void NotRunning() {
                act.RegisterFailed(421);
            }
        });
    }

    public static void RegisterLocationListener(TLLocationListener act) {
        if (monitoringMode == UNMONITORED)
            return;
        TLExec(new EngineOp() {
            @Override
            public void NotRunning() {
                act.RegisterFailed(421);
            }

            @Override
            public void Running() {
                eng.RegisterLomaListener(wrprs.Wrap(TLLocationListener.class, act));
            }
        });
    }

    public static void RegisterTelematicsAlarmListener(TLTelematicsAlarmListener act) {
        if (monitoringMode == UNMONITORED)
            return; // TODO Should we fail?
        TLExec(new EngineOp() {
            @Override
            public void NotRunning() {
                act.RegisterFailed(421);
            }

            @Override
            public void Running() {
                eng.RegisterTelematicsAlarmListener(wrprs.Wrap(TLTelematicsAlarmListener.class,
                         act));
            }
        });
    }

    public static void RegisterTelematicsEventListener(TLTelematicsEventListener act) {
        if (monitoringMode == UNMONITORED)
            return; // TODO Should we fail?
        TLExec(new EngineOp() {
            @Override
            public void NotRunning() {
                act.RegisterFailed(421);
            }

            @Override
            public void Running() {
                eng.RegisterTelematicsEventListener(wrprs.Wrap(TLTelematicsEventListener.class,
                         act));
            }
        });
    }

    public static void Stop() {
        TLDiag.d(TAG, "Stopping engine. Eng: " + eng);
        // The first check uses the read lock and returns early; eng is checked again under the
        // write lock because another thread may have cleared it between the two locks.
        if (!IsRunning()) {
            TLDiag.d(TAG, "Eng already stopped, ignoring");
            return;
        }
        stopActivityListener();
        stopEngineEventListener();

        writeLock.lock();
        if (eng == null) {
            writeLock.unlock();
            return;
        }

        // The engine is stopped before its Pal is destroyed, and authMgr is cleared so
        // HasAuthManager returns false until Init runs again.
        eng.Stop();
        eng = null;
        pal.OnDestroy();
        pal = null;
        authMgr = null;

        writeLock.unlock();
    }

    public static void TLDispatch(TLCompletionListener completionListener, EngOp op) {
        // A null listener throws IllegalArgumentException before any engine work, so the 421
        // failure below always has a listener to call.
        SanityCheck(completionListener);
        if (!TLDo(op)) {
            completionListener.OnFail(421, "Initialize TLKit first.");
        }
    }

    /**
     * Returns true only when op actually ran, whatever op itself did; UnlockActivation is called
     * even when LockActivation failed.
     */
    public static boolean TLDo(EngOp op) {
        readLock.lock();
        boolean ret = false;
        if (eng != null) {
            if (eng.LockActivation()) {
                op.apply(eng);
                ret = true;
            }
            eng.UnlockActivation();
        }
        readLock.unlock();
        return ret;
    }

    public static boolean TLDoBool(BoolEngOp op) {
        readLock.lock();
        boolean ret = false;
        if (eng != null) {
            if (eng.LockActivation()) {
                // A false result is the same whether the engine was absent, would not activate, or
                // op returned false.
                ret = op.Do(eng);
            }
            eng.UnlockActivation();
        }
        readLock.unlock();
        return ret;
    }

    public static int TLDoInt(IntEngOp op) {
        readLock.lock();
        // -1 is returned when the engine is absent or would not activate.
        int ret = -1;
        if (eng != null) {
            if (eng.LockActivation()) {
                ret = op.applyInt(eng);
            }
            eng.UnlockActivation();
        }
        readLock.unlock();
        return ret;
    }

    public static <T> T TLDoObject(ObjectEngOp<T> op) {
        readLock.lock();
        // Null is returned when the engine is absent or would not activate, so callers cannot tell
        // that apart from op returning null.
        T ret = null;
        if (eng != null) {
            if (eng.LockActivation()) {
                ret = op.applyObject(eng);
            }
            eng.UnlockActivation();
        }
        readLock.unlock();
        return ret;
    }

    public static String TLDoString(StringEngOp op) {
        readLock.lock();
        String ret = null;
        if (eng != null) {
            if (eng.LockActivation()) {
                ret = op.applyString(eng);
            }
            eng.UnlockActivation();
        }
        readLock.unlock();
        return ret;
    }

    private static void TLExec(EngineOp op) {
        readLock.lock();
        boolean isRunning = false;
        if (eng != null) {
            if (eng.LockActivation()) {
                isRunning = true;
                // Running executes while both the read lock and the activation lock are held.
                op.Running();
            }
            eng.UnlockActivation();
        }
        readLock.unlock();
        // NotRunning runs only after the read lock is released, so failure callbacks run outside
        // the lock.
        if (!isRunning) {
            op.NotRunning();
        }
    }

    public static void TLQuery(TLQueryListenerCount l, EngOp op) {
        SanityCheck(l);
        if (!TLDo(op)) {
            l.OnFail(421, "Initialize TLKit first.");
        }
    }

    /**
     * If wrprs has nothing for act, the call only logs a warning and act gets no callback; when
     * the engine is not running, RegisterFailed(421) is reported even though this is an
     * unregister.
     */
    public static void UnregisterActivityListener(TLActivityListener act) {
        if (monitoringMode == UNMONITORED)
            return;
        TLExec(new EngineOp() {
            @Override
            public void Running() {
                final TLActivityListener unwrapped = wrprs.Unwrap(act);
                if (unwrapped == null) {
                    TLDiag.w(TAG, "Couldn't find TLActivityListener " + act + ", ignoring");
                    return;
                }
                eng.UnregisterActivityListener(unwrapped);
            }

            @Override
            public void NotRunning() {
                act.RegisterFailed(421);
            }
        });
    }

    public static void UnregisterLocationListener(TLLocationListener act) {
        if (monitoringMode == UNMONITORED)
            return;
        TLExec(new EngineOp() {
            @Override
            public void Running() {
                final TLLocationListener unwrapped = wrprs.Unwrap(act);
                if (unwrapped == null) {
                    TLDiag.w(TAG, "Couldn't find LomaListener " + act + ", ignoring");
                    return;
                }
                eng.UnregisterLomaListener(unwrapped);
            }

            @Override
            public void NotRunning() {
                act.RegisterFailed(421);
            }
        });
    }

    public static void UnregisterTelematicsAlarmListener(TLTelematicsAlarmListener act) {
        if (monitoringMode == UNMONITORED)
            return; // TODO Should we fail?
        TLExec(new EngineOp() {
            @Override
            public void Running() {
                final TLTelematicsAlarmListener unwrapped = wrprs.Unwrap(act);
                if (unwrapped == null) {
                    TLDiag.w(TAG, "Couldn't find TLTelematicsAlarmListener " + act + ", ignoring");
                    return;
                }
                eng.UnregisterTelematicsAlarmListener(unwrapped);
            }

            @Override
            public void NotRunning() {
                act.RegisterFailed(421);
            }
        });
    }

    public static void UnregisterTelematicsEventListener(TLTelematicsEventListener act) {
        if (monitoringMode == UNMONITORED)
            return; // TODO Should we fail?
        TLExec(new EngineOp() {
            @Override
            public void Running() {
                final TLTelematicsEventListener unwrapped = wrprs.Unwrap(act);
                if (unwrapped == null) {
                    TLDiag.w(TAG, "Couldn't find TLTelematicsEventListener " + act + ", " +
                            "ignoring");
                    return;
                }
                eng.UnregisterTelematicsEventListener(unwrapped);
            }

            @Override
            public void NotRunning() {
                act.RegisterFailed(421);
            }
        });
    }

    public static void WifiUploadDelay (int delay) {
        // The boolean from TLDo is ignored, so the delay is dropped without notice when no engine
        // is running.
        ActivityOp op = new ActivityOp(delay , 2);
        TLDo(op);
    }

    public static int WifiUploadDelay () {
        EngineOpDispatcher op = new EngineOpDispatcher(1);
        // Returns -1 when no engine is running or it would not activate.
        return TLDoInt(op);
    }

    public static <T> void TLQuery(TLQueryListener<T> listener, EngOp op) {
        SanityCheck(listener);
        if (!TLDo(op)) {
            listener.OnFail(421, "Initialize TLKit first.");
        }
    }

    public static <T> void TLQuery(TLQueryListenerPaginated<T> listener, EngOp op) {
        SanityCheck(listener);
        if (!TLDo(op)) {
            listener.OnFail(421, "Initialize TLKit first.");
        }
    }

    static void startActivityListener() {
        // One no-op listener is created and reused, but ListenForTripEvents is called on every
        // invocation.
        if (activityListener == null) {
            activityListener = new TLActivityListener() {
                @Override
                public void OnEvent(TLActivityEvent Activity) {
                }

                @Override
                public void RegisterFailed(int reason) {
                }

                @Override
                public void RegisterSucceeded() {

                }
            };
        }
        TLActivityManager.ListenForTripEvents(activityListener);
    }

    static void startEngineEventListener(Context context) {
        // Registers only when no listener is stored yet; the field is cleared only by
        // stopEngineEventListener.
        if (engineEventListener == null) {
            engineEventListener = new EngineEventListener() {
                @Override
                public void OnEvent(int i) {
                    EngineEvent.Type type = EngineEvent.getType(i);
                    TLDiag.d(TAG, "EngineEventListener: " + type.toString());
                    // Forward synchronization events at most once every two seconds
                    if ((type == EngineEvent.Type.EngineSynchronized)
                            && ((System.currentTimeMillis() - lastEngineSynch) > 2000)) {
                        // The timestamp moves only when an event is forwarded. After a forward at
                        // 10000 ms, events at 11500 and 12000 are dropped because 2000 is not
                        // greater than 2000, and one at 12001 is forwarded.
                        lastEngineSynch = System.currentTimeMillis();
                        // syncListener comes from OnApplicationCreate and is called on the main
                        // thread.
                        mainLooperHandler.post(() -> syncListener.onEngineSynchronized());
                    }
                }
            };
            RegisterEngineEventListener(engineEventListener);
        }
    }

    /**
     * With no running engine nothing is registered, yet startEngineEventListener has already
     * stored the listener, so a later start does not try again until a stop clears the field.
     */
    private static void RegisterEngineEventListener(EngineEventListener act) {
        TLExec(new EngineOp() {
            @Override
            public void Running() {
                eng.RegisterEngineEvent(wrprs.Wrap(EngineEventListener.class, act));
            }

            @Override
            public void NotRunning() {
            }
        });
    }

    private static <T> void SanityCheck(T o) {
        if (o == null) {
            throw new IllegalArgumentException("Handler is null");
        }
    }

    public static void CheckTLKitUpdateStatus(TLQueryListener<TLKitUpdateStatus> l) {
        // Goes through TLQuery, so a null listener throws and a stopped engine gets the 421
        // failure.
        QueryListenerOp op = new QueryListenerOp(l, 14);
        TLQuery(l, op);
    }

    public static void DeleteAccount(Context context, TLCompletionListener l) {
        // The ManagerOp receives l, and TLDispatch reports 421 to the same l when no engine is
        // running.
        TLDispatch(l, new ManagerOp(context, l, 1));
    }


    public static String DeviceId(Context context) {
        return TLData.DeviceId(context);
    }

    public static boolean IsMonitoringTrips() {
        // Returns false when no engine is running.
        EngineOpDispatcher
                op = new EngineOpDispatcher(0);
        return TLDoBool(op);
    }

    public static boolean HasAuthManager() {
        return authMgr != null;
    }

    public static TLAuthenticationManager AuthenticationManager() {
        return authMgr;
    }

    public static boolean IsSynchronized() {
        EngineOpDispatcher
                op = new EngineOpDispatcher(3);
        return TLDoBool(op);
    }

    public static void LoggedOut(LogoutListener l) {
        // When no engine is running, onLoggedOut is called straight away, so the listener is
        // notified either way.
        TLExec(new EngineOp() {
            @Override
            public void Running() {
                eng.LoggedOut(l);
            }

            @Override
            public void NotRunning() {
                l.onLoggedOut();
            }
        });
    }

    public static void MonitorTrips(boolean enable) {
        // Ignored without notice when no engine is running.
        TLDo(engine -> engine.MonitorTrips(enable));
    }

    public static void SimulateCrash() {
        TLDo(new EngineOpDispatcher(2));
    }

    public static void QueryClientConfigs(TLQueryListener<ArrayList<TLClientConfig>> l) {
        QueryListenerOp op = new QueryListenerOp(l, 15);
        TLQuery(l, op);

    }

    public static void SetPushToken(String token, TLCompletionListener l) {
        ManagerOp op = new ManagerOp(token, l, 0);
        TLDispatch(l, op);
    }

    private static void UnregisterEngineEventListener(EngineEventListener act) {
        TLExec(new EngineOp() {
            @Override
            public void Running() {
                final EngineEventListener unwrapped = wrprs.Unwrap(act);
                if (unwrapped == null) {
                    TLDiag.w(TAG, "Couldn't find EngineEventListener " + act + ", ignoring");
                    return;
                }
                eng.UnregisterEngineEvent(unwrapped);
            }

            @Override
            public void NotRunning() {
            }
        });
    }

    /**
     * The dispatch methods are public entry points that forward to the private implementations
     * below; the ones that need an engine take it as an argument instead of reading eng.
     */
    public static void dispatchEngineInit(TLKitInitResult.State i, String l) {
        engineInit(i, l);
    }

    public static void dispatchQueryClientConfigs(TLQueryListener h, ContextEngine eng) {
        queryClientConfigs(h, eng);
    }

    public static void dispatchWifiUploadDelay(int i, ContextEngine eng) {
        wifiUploadDelay(i, eng);
    }

    public static void dispatchSetPushToken(String t, TLCompletionListener l, ContextEngine eng) {
        setPushToken(t, l, eng);
    }

    public static void dispatchDeleteAccount(Context ctx, TLCompletionListener l, ContextEngine eng) {
        deleteAccount(ctx, l, eng);
    }

    public static void dispatchCheckTLKitUpdateStatus(TLQueryListener l, ContextEngine eng) {
        checkTLKitUpdateStatus(l, eng);
    }
    public static Handler
    getMainLooperHandler() {
        return mainLooperHandler;
    }

    private static void checkTLKitUpdateStatus(TLQueryListener
                                                       handler, ContextEngine eng) {
        // Only the first status in the list is passed on; an empty list gives the handler a null
        // result.
        eng.CheckSdkUpdateStatus(new TLQueryListener<ArrayList<TLKitUpdateStatus>>() {

            @Override
            public void Result(ArrayList<TLKitUpdateStatus> data) {
                if (!data.isEmpty()) {
                    TLKitUpdateStatus updateStatus = data.get(0);
                    handler.Result(updateStatus);
                } else {
                    handler.Result(null);
                }
            }

            @Override
            public void OnFail(int error, String message) {
                handler.OnFail(error, message);
            }
        });
    }

    private static void deleteAccount(Context context, TLCompletionListener l, ContextEngine eng) {
        // After a successful delete, the engine is destroyed without clearing data, and l is
        // handed to a DestroyCallback.
        eng.DeleteAccount(new TLCompletionListener() {

            @Override
            public void OnSuccess() {
                Destroy(context, false, new DestroyCallback(2, l));
            }

            @Override
            public void OnFail(int error, String message) {
                l.OnFail(error, message);
            }
        });
    }

    private static void queryClientConfigs(TLQueryListener h, ContextEngine eng) {
        eng.QueryClientConfigs(h);
    }

    private static void setPushToken(String t, TLCompletionListener l, ContextEngine eng) {
        eng.PutDevice(t, l);
    }

    private static void wifiUploadDelay(int i, ContextEngine eng) {
        eng.WifiUploadDelay(i);
    }

    private static void engineInit (TLKitInitResult.State i, String l) {
        // Throws if OnApplicationCreate has not stored an init listener.
        initListener.onEngineInit(new TLKitInitResult(i, l));
    }

    private static void stopActivityListener() {
        if (activityListener != null) {
            TLActivityManager.StopListeningForTripEvents(activityListener);
            // Cleared so the next startActivityListener creates and registers a new listener.
            activityListener = null;
        }
    }

    private static void stopEngineEventListener() {
        if (engineEventListener != null) {
            UnregisterEngineEventListener(engineEventListener);
            engineEventListener = null;
        }
    }

    public static void onEngineInit(TLKitInitResult.State i, String l) {
        ManagerTask task = new ManagerTask(1, i, l);
        // Posts the work to the main looper, so the init listener runs on the main thread
        // whichever thread reports the init.
        mainLooperHandler.post(task);
    }

    public static NativeAlarmManager AlarmManager() {
        // Null whenever no Pal exists.
        return pal != null ? pal.alarmMgr : null;
    }

    /**
     * The EngOp variants match the TLDo* methods, one for each return type.
     */
    public interface EngOp {
        void apply(ContextEngine e);
    }

    public interface
        BoolEngOp {
        boolean Do(ContextEngine engine);
    }

    public interface
        IntEngOp {
        int applyInt(ContextEngine engine);
    }

    public interface
        StringEngOp {
        String applyString(ContextEngine engine);
    }

    public interface
        ObjectEngOp<T> {
        T applyObject(ContextEngine engine);
    }

    /**
     * Callbacks for TLExec: Running is called while locked with an active engine, and NotRunning
     * otherwise.
     */
    public interface EngineOp {
        void Running();

        void NotRunning();
    }

}
