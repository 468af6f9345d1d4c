/*
 * Replaces ContextEngine's native methods under Robolectric, so the app runs against an in-memory
 * fleet server held in FleetState. CreateNtvEng stores the platform layer and the authentication
 * manager, registers a motion listener unless mode is 2, and then requests a token; onToken
 * settles the sign-in through signedIn. While signIn is 0, calls routed through answer wait in the
 * waiting list, and signedIn posts them to the main looper once the sign-in is known. Each
 * answered call runs its work while holding the FleetState class lock, and a thrown Fail or other
 * runtime exception reaches the given listener as OnFail. Location samples reach the engine built
 * last through the static current field; while a manual trip is in progress, they extend its map
 * points, distance and bounds and can raise SPEED events against active alarm rules, with the
 * listener callbacks collected under the lock and posted to the main thread afterwards.
 */
package standin;

import static standin.FleetState.Fail;
import static standin.FleetState.add;
import static standin.FleetState.all;
import static standin.FleetState.arr;
import static standin.FleetState.at;
import static standin.FleetState.contains;
import static standin.FleetState.copy;
import static standin.FleetState.find;
import static standin.FleetState.get;
import static standin.FleetState.in;
import static standin.FleetState.make;
import static standin.FleetState.need;
import static standin.FleetState.nextId;
import static standin.FleetState.o;
import static standin.FleetState.obj;
import static standin.FleetState.objects;
import static standin.FleetState.parse;
import static standin.FleetState.pick;
import static standin.FleetState.point;
import static standin.FleetState.put;
import static standin.FleetState.remove;
import static standin.FleetState.text;
import static standin.FleetState.texts;
import static standin.FleetState.uuid;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.util.Pair;

import com.mivaren.apis.listeners.TLActivityListener;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLLocationListener;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.listeners.TLQueryListenerCount;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.listeners.TLTelematicsAlarmListener;
import com.mivaren.apis.listeners.TLTelematicsEventListener;
import com.mivaren.apis.objects.TLActivityEvent;
import com.mivaren.apis.objects.TLAttachment;
import com.mivaren.apis.objects.TLChatContact;
import com.mivaren.apis.objects.TLChatToken;
import com.mivaren.apis.objects.TLClientConfig;
import com.mivaren.apis.objects.TLComment;
import com.mivaren.apis.objects.TLDrivingScore;
import com.mivaren.apis.objects.TLDrivingScoreReport;
import com.mivaren.apis.objects.TLGeoFence;
import com.mivaren.apis.objects.TLGeoFenceCollection;
import com.mivaren.apis.objects.TLGroup;
import com.mivaren.apis.objects.TLIdentityField;
import com.mivaren.apis.objects.TLIdentityFieldConfig;
import com.mivaren.apis.objects.TLIdentityHuman;
import com.mivaren.apis.objects.TLIdentityPersonal;
import com.mivaren.apis.objects.TLIdentityVehicle;
import com.mivaren.apis.objects.TLIvmsScoreGroup;
import com.mivaren.apis.objects.TLIvmsScorePersonal;
import com.mivaren.apis.objects.TLJob;
import com.mivaren.apis.objects.TLJobLog;
import com.mivaren.apis.objects.TLJobTemplate;
import com.mivaren.apis.objects.TLKitInitResult;
import com.mivaren.apis.objects.TLLocation;
import com.mivaren.apis.objects.TLOrgField;
import com.mivaren.apis.objects.TLOrganization;
import com.mivaren.apis.objects.TLRegion;
import com.mivaren.apis.objects.TLRoute;
import com.mivaren.apis.objects.TLSchedule;
import com.mivaren.apis.objects.TLScheduleEntry;
import com.mivaren.apis.objects.TLScheduleOverride;
import com.mivaren.apis.objects.TLTelematicsAlarmRule;
import com.mivaren.apis.objects.TLTelematicsEvent;
import com.mivaren.apis.objects.TLTime;
import com.mivaren.apis.objects.TLTimeZone;
import com.mivaren.apis.objects.TLTrip;
import com.mivaren.apis.objects.TLTripStateAggregate;
import com.mivaren.apis.objects.TLVehicle;
import com.mivaren.apis.objects.TLVehicleClass;
import com.mivaren.apis.objects.TLVehicleMake;
import com.mivaren.apis.util.auth.TLAuthenticationManager;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.ContextService;
import com.mivaren.internal.EngineManager;
import com.mivaren.internal.listeners.EngineEventListener;
import com.mivaren.internal.listeners.LogLstnr;
import com.mivaren.internal.listeners.LogoutListener;
import com.mivaren.internal.location.NativeLocationManager;
import com.mivaren.internal.motion.NativeMotionListener;
import com.mivaren.internal.motion.NativeMotionManager;
import com.mivaren.internal.objects.EngineEvent;
import com.mivaren.internal.objects.TLData;
import com.mivaren.internal.pal.Pal;
import com.mivaren.internal.util.Cache;
import com.twilio.conversations.ConversationsBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native engine library ("engine") behind ContextEngine's native methods, as a
 * Robolectric shadow (named in robolectric.properties). The engine part: build and stop, the diag
 * log, monitoring, listener registration, manual trips recorded from the locations the platform
 * layer (Pal) hands it, and the settings the app reads back. The fleet server's part: every call
 * works on {@link FleetState} and answers on the main thread through the listener it was given
 * (TL* objects built from JSON, as the native side does), errors through OnFail. Calls made before
 * the token from the authentication manager has been checked wait for it.
 */
@Implements(value = ContextEngine.class, isInAndroidSdk = false)
public class ShadowContextEngine {
    private static final String TAG = "EngineStandIn";
    private static final int COMPLETION = 0, QUERY = 1, PAGED = 2, COUNT = 3;
    /** TLActivity type per NativeMotionListener.MotionType: still, walking, transportation or other. */
    private static final int[] MOTION_TO_ACTIVITY = {0, 3, 0, 3, 2, 2, 0, 1};
    private static final List<LogLstnr> diagListeners = new CopyOnWriteArrayList<>();
    private static final AtomicLong handles = new AtomicLong(1);
    /** The engine built last and not destroyed yet: the platform's samples go to it. */
    static volatile ShadowContextEngine current;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private final List<TLActivityListener> activityListeners = new CopyOnWriteArrayList<>();
    private final List<TLLocationListener> locationListeners = new CopyOnWriteArrayList<>();
    private final List<TLTelematicsEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<TLTelematicsAlarmListener> alarmListeners = new CopyOnWriteArrayList<>();
    private final List<EngineEventListener> engineListeners = new CopyOnWriteArrayList<>();
    private final Set<String> speeding = new HashSet<>();
    private Pal pal;
    private TLAuthenticationManager auth;
    private String deviceId;
    private boolean running, monitoring, tokenRetried;
    /** 0: waiting for the token, 1: signed in as identity me, 2: refused (refusal says why). */
    private int signIn;
    private Integer me;
    private Fail refusal;
    private int motionActivity;
    private Object locationListener;
    private NativeMotionListener motionListener;
    long locationHandle, motionHandle;

    /** Runs instead of ContextEngine's static block, which loads the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    // ---- diagnostics log

    @Implementation
    protected static void NtvLog(char type, String area, String subject) {
        int priority = type == 'E' ? Log.ERROR : type == 'W' ? Log.WARN : type == 'I' ? Log.INFO : type == 'V' ? Log.VERBOSE : Log.DEBUG;
        Log.println(priority, String.valueOf(area), String.valueOf(subject));
        for (LogLstnr l : diagListeners) {
            l.OnLog(type, area, subject);
        }
    }

    @Implementation
    protected static void RegisterDiagListener(LogLstnr callback) {
        if (callback != null && !diagListeners.contains(callback)) {
            diagListeners.add(callback);
        }
    }

    @Implementation
    protected static void UnregisterDiagListener(LogLstnr callback) {
        diagListeners.remove(callback);
    }

    // ---- build, stop, sign-in

    @Implementation
    protected void CreateNtvEng(ClassLoader loader, Pal pal, TLData data, TLAuthenticationManager mgr, int mode, TLCompletionListener cb) {
        this.pal = pal;
        this.auth = mgr;
        this.deviceId = data.deviceId;
        this.running = true;
        this.monitoring = mode == 0;
        synchronized (FleetState.class) {
            JSONObject device = device();
            put(device, "model", data.devModel);
            put(device, "os", data.osName + " " + data.osVersion);
            put(device, "appId", data.appId);
        }
        current = this;
        if (mode != 2) {
            motionListener = new NativeMotionListener(motionHandle = handles.getAndIncrement());
            platform(NativeMotionManager.class, pal.motMgr, "RegisterListener", motionListener);
        }
        main.post(cb::OnSuccess);
        requestToken();
    }

    @Implementation
    protected void DestroyNtvEng() {
        running = false;
        if (current == this) {
            current = null;
        }
        if (motionListener != null) {
            platform(NativeMotionManager.class, pal.motMgr, "UnregisterListener", motionListener);
            motionListener = null;
        }
        listenToLocations(false);
        synchronized (waiting) {
            waiting.clear();
        }
    }

    private void requestToken() {
        if (auth == null) {
            signedIn(null, new Fail(401, "No authentication manager"));
            return;
        }
        auth.RetrieveToken(this::onToken);
    }

    private void onToken(int identityId, String user, String token) {
        JSONObject account;
        synchronized (FleetState.class) {
            account = FleetState.accountForToken(token);
        }
        if (account == null && token != null && !token.isEmpty() && !"UNACTIVATED".equals(token) && !tokenRetried) {
            // A token the server never issued (e.g. cached from an earlier run): ask for a new one once.
            tokenRetried = true;
            auth.OnInvalidToken(identityId, this::onToken);
            return;
        }
        signedIn(account == null ? null : account.optInt("id"),
                "UNACTIVATED".equals(token) ? new Fail(403, "The api key is not activated") : new Fail(401, "Not authenticated"));
    }

    private void signedIn(Integer identity, Fail why) {
        List<Runnable> ready;
        synchronized (waiting) {
            me = identity;
            signIn = identity != null ? 1 : 2;
            refusal = identity != null ? null : why;
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        if (identity != null) {
            synchronized (FleetState.class) {
                put(device(), "identityId", identity);
            }
            EngineManager.onEngineInit(TLKitInitResult.State.success, "Signed in");
            for (EngineEventListener l : engineListeners) {
                main.post(() -> l.OnEvent(EngineEvent.Type.EngineSynchronized.ordinal()));
            }
        } else {
            EngineManager.onEngineInit(TLKitInitResult.State.require_authentication, why.getMessage());
        }
        for (Runnable r : ready) {
            main.post(r);
        }
    }

    @Implementation
    protected void LoggedIn() {
        tokenRetried = false;
        synchronized (waiting) {
            signIn = 0;
        }
        requestToken();
    }

    @Implementation
    protected void LoggedOut(LogoutListener cb) {
        synchronized (FleetState.class) {
            if (me != null) {
                FleetState.forgetTokens(me);
            }
        }
        synchronized (waiting) {
            me = null;
            signIn = 2;
            refusal = new Fail(401, "Logged out");
        }
        main.post(cb::onLoggedOut);
    }

    @Implementation
    protected boolean LockActivation() {
        return running;
    }

    @Implementation
    protected void UnlockActivation() {
    }

    @Implementation
    protected boolean IsSynchronized() {
        synchronized (waiting) {
            return signIn == 1 && waiting.isEmpty();
        }
    }

    @Implementation
    protected void SimulateCrash() {
        main.post(() -> {
            throw new IllegalStateException("Simulated engine crash");
        });
    }

    @Implementation
    protected void DeleteAccount(TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            int id = me().optInt("id");
            remove("accounts", "id", id);
            remove("identities", "id", id);
            FleetState.forgetTokens(id);
            synchronized (waiting) {
                me = null;
                signIn = 2;
                refusal = new Fail(401, "Account deleted");
            }
            return null;
        });
    }

    // ---- settings and monitoring

    /** This device's record in the state: push token, settings, signed-in identity. */
    private JSONObject device() {
        JSONObject d = find("devices", "deviceId", deviceId);
        if (d == null) {
            add(arr("devices"), d = o("deviceId", deviceId));
        }
        return d;
    }

    private int setting(String key) {
        synchronized (FleetState.class) {
            return device().optInt(key, 0);
        }
    }

    private void setting(String key, Object value) {
        synchronized (FleetState.class) {
            put(device(), key, value);
        }
    }

    @Implementation
    protected void MonitorTrips(boolean enable) {
        monitoring = enable;
    }

    @Implementation
    protected boolean IsMonitoringTrips() {
        return monitoring;
    }

    @Implementation
    protected int WifiUploadDelay() {
        return setting("wifiUploadDelay");
    }

    @Implementation
    protected void WifiUploadDelay(int value) {
        setting("wifiUploadDelay", value);
    }

    @Implementation
    protected int InitialTripUploadDelay() {
        return setting("initialTripUploadDelay");
    }

    @Implementation
    protected void InitialTripUploadDelay(int delaySec) {
        setting("initialTripUploadDelay", delaySec);
    }

    @Implementation
    protected int TripUpdateUploadDelay() {
        return setting("tripUpdateUploadDelay");
    }

    @Implementation
    protected void TripUpdateUploadDelay(int delaySec) {
        setting("tripUpdateUploadDelay", delaySec);
    }

    @Implementation
    protected String GetActivityLabel() {
        synchronized (FleetState.class) {
            return device().optString("activityLabel", "");
        }
    }

    @Implementation
    protected void SetActivityLabel(String label) {
        setting("activityLabel", label);
    }

    @Implementation
    protected int GetActivityRate() {
        return setting("activityRate");
    }

    @Implementation
    protected void SetActivityRate(int hz) {
        setting("activityRate", hz);
    }

    @Implementation
    protected int CurrentActivityType() {
        synchronized (FleetState.class) {
            return activeTrips().isEmpty() ? motionActivity : 1;
        }
    }

    @Implementation
    protected void PutDevice(String token, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            put(device(), "identityId", me().optInt("id"));
            return put(device(), "pushToken", token);
        });
    }

    @Implementation
    protected void PutTileStatus(String name, boolean group) {
        synchronized (FleetState.class) {
            JSONObject tiles = device().optJSONObject("tiles");
            put(device(), "tiles", tiles = tiles != null ? tiles : new JSONObject());
            put(tiles, name, group);
        }
    }

    @Implementation
    protected void CheckSdkUpdateStatus(TLQueryListener l) {
        answer(QUERY, l, () -> {
            JSONObject sdk = obj("sdk");
            String current = pal.sdkVersion;
            String minimal = sdk.optString("minimalSdkVersion", current);
            JSONObject status = o("currentSdkVersion", current, "minimalSdkVersion", minimal,
                    "updateAvailable", version(sdk.optString("latestSdkVersion", current)) > version(current),
                    "updateMandatory", version(minimal) > version(current),
                    "updateMandatoryTimeStamp", sdk.optLong("updateMandatoryTimeStamp", 0));
            if (pal.httpClient != null) {
                new Cache(pal.httpClient.requireContext()).SetString(ContextService.SDK_UPDATE_STATUS_KEY, status.toString());
            }
            try {
                Class<?> c = Class.forName("com.mivaren.apis.objects.TLKitUpdateStatus");
                return new ArrayList<>(Collections.singletonList(make(c, status)));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A dotted version as one comparable number (up to four parts of up to eight digits). */
    private static double version(String v) {
        double out = 0;
        String[] parts = v.split("\\.");
        for (int i = 0; i < 4; i++) {
            String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
            out = out * 1e8 + (digits.isEmpty() ? 0 : Double.parseDouble(digits));
        }
        return out;
    }

    @Implementation
    protected void QueryClientConfigs(TLQueryListener l) {
        answer(QUERY, l, () -> {
            JSONObject config = copy(obj("clientConfig"));
            List<String> orgs = myOrgs();
            JSONArray mine = new JSONArray();
            for (JSONObject org : objects(config.optJSONArray("orgs"))) {
                if (orgs.contains(org.optString("orgId"))) {
                    mine.put(org);
                }
            }
            put(config, "orgs", mine);
            return list(TLClientConfig.class, Collections.singletonList(config));
        });
    }

    // ---- listener registration

    @Implementation
    protected void RegisterActivityListener(int intervalMs, TLActivityListener l) {
        register(activityListeners, l, l::RegisterSucceeded);
    }

    @Implementation
    protected void UnregisterActivityListener(TLActivityListener l) {
        activityListeners.remove(l);
    }

    @Implementation
    protected void RegisterLomaListener(TLLocationListener l) {
        register(locationListeners, l, l::RegisterSucceeded);
        listenToLocations(true);
    }

    @Implementation
    protected void UnregisterLomaListener(TLLocationListener l) {
        locationListeners.remove(l);
        synchronized (FleetState.class) {
            listenToLocations(!activeTrips().isEmpty() || !locationListeners.isEmpty());
        }
    }

    @Implementation
    protected void RegisterTelematicsAlarmListener(TLTelematicsAlarmListener l) {
        register(alarmListeners, l, l::RegisterSucceeded);
    }

    @Implementation
    protected void UnregisterTelematicsAlarmListener(TLTelematicsAlarmListener l) {
        alarmListeners.remove(l);
    }

    @Implementation
    protected void RegisterTelematicsEventListener(TLTelematicsEventListener l) {
        register(eventListeners, l, l::RegisterSucceeded);
    }

    @Implementation
    protected void UnregisterTelematicsEventListener(TLTelematicsEventListener l) {
        eventListeners.remove(l);
    }

    @Implementation
    protected void RegisterEngineEvent(EngineEventListener l) {
        if (l != null) {
            engineListeners.add(l);
            if (IsSynchronized()) {
                main.post(() -> l.OnEvent(EngineEvent.Type.EngineSynchronized.ordinal()));
            }
        }
    }

    @Implementation
    protected void UnregisterEngineEvent(EngineEventListener l) {
        engineListeners.remove(l);
    }

    private <T> void register(List<T> list, T l, Runnable succeeded) {
        if (l != null && !list.contains(l)) {
            list.add(l);
            main.post(succeeded);
        }
    }

    // ---- the platform's samples and manual trips

    /** Calls a private method of a Pal manager, as the native side does through JNI. */
    private static void platform(Class<?> type, Object manager, String method, Object arg, Object... more) {
        try {
            Class<?>[] types = new Class<?>[more.length + 1];
            Object[] args = new Object[more.length + 1];
            for (int i = 0; i < more.length; i++) {
                types[i] = more[i] instanceof Integer ? int.class : double.class;
                args[i] = more[i];
            }
            types[more.length] = arg.getClass();
            args[more.length] = arg;
            Method m = type.getDeclaredMethod(method, types);
            m.setAccessible(true);
            m.invoke(manager, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, method + " failed", e);
        }
    }

    private void listenToLocations(boolean on) {
        if (on && locationListener == null && running) {
            try {
                Constructor<?> c = Class.forName("com.mivaren.internal.location.NativeLocationListener").getDeclaredConstructor(long.class);
                c.setAccessible(true);
                locationListener = c.newInstance(locationHandle = handles.getAndIncrement());
                platform(NativeLocationManager.class, pal.locMgr, "RegisterNativeListener", locationListener, 2, 0.0);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "No location listener", e);
            }
        } else if (!on && locationListener != null) {
            platform(NativeLocationManager.class, pal.locMgr, "UnRegisterNativeListener", locationListener);
            locationListener = null;
            locationHandle = 0;
        }
    }

    /** A location sample from NativeLocationListener (provider 6 = location unavailable). */
    static void onLocationSample(long handle, int provider, long time, double lat, double lng, double alt, double bearing, double speed, double accuracy) {
        ShadowContextEngine e = current;
        if (e != null && handle != 0 && handle == e.locationHandle && provider != 6) {
            e.location(time, lat, lng, alt, bearing, speed, accuracy);
        }
    }

    /** A motion sample from NativeMotionListener: motionType is NativeMotionListener.MotionType's ordinal. */
    static void onMotionSample(long handle, int motionType, double confidence, long time) {
        ShadowContextEngine e = current;
        if (e != null && handle == e.motionHandle && confidence >= 0.5 && motionType >= 0 && motionType < MOTION_TO_ACTIVITY.length) {
            e.motionActivity = MOTION_TO_ACTIVITY[motionType];
        }
    }

    private void location(long time, double lat, double lng, double alt, double bearing, double speed, double accuracy) {
        List<Runnable> out = new ArrayList<>();
        synchronized (FleetState.class) {
            List<JSONObject> trips = activeTrips();
            JSONObject loc = o("lat", lat, "lng", lng, "alt", alt, "bea", bearing, "spd", speed, "acc", accuracy,
                    "activityType", trips.isEmpty() ? "OTHER" : "TRANSPORTATION", "timeMS", time,
                    "timeZone", TLTimeZone.ToSvrFmt(TimeZone.getDefault()), "address", "", "identityId", me);
            add(arr("locations"), loc);
            TLLocation tl = make(TLLocation.class, loc);
            for (TLLocationListener l : locationListeners) {
                out.add(() -> l.OnLocationUpdated(tl));
            }
            for (JSONObject trip : trips) {
                JSONArray points = arrayOf(trip, "mapPoints");
                JSONArray last = points.length() > 0 ? points.optJSONArray(points.length() - 1) : null;
                if (last != null) {
                    put(trip, "distanceMeters", trip.optDouble("distanceMeters", 0) + meters(last.optDouble(0), last.optDouble(1), lat, lng));
                }
                points.put(point(lat, lng));
                bounds(trip, lat, lng);
                put(trip, "endTime", time);
                TLTrip t = make(TLTrip.class, trip);
                for (TLActivityListener l : activityListeners) {
                    out.add(() -> l.OnEvent(new TLActivityEvent(TLActivityEvent.ACTIVITY_UPDATED, t)));
                }
                speedEvents(trip, time, lat, lng, speed, out);
            }
        }
        out.forEach(main::post);
    }

    /** A SPEED event when the speed rises above an active alarm rule's threshold (m/s). */
    private void speedEvents(JSONObject trip, long time, double lat, double lng, double speed, List<Runnable> out) {
        for (JSONObject rule : all("telematicsAlarmRules")) {
            TLTelematicsAlarmRule r = make(TLTelematicsAlarmRule.class, rule);
            String key = trip.optString("id") + "/" + r.Id();
            if (!r.IsActive() || !"SPEED".equals(text(rule, "conditionTelematicsEvent.telematicsEventTypeId"))) {
                continue;
            }
            double limit = r.Condition().MinThreshold();
            if (speed <= limit) {
                speeding.remove(key);
            } else if (speeding.add(key)) {
                JSONObject event = o("id", nextId("telematicsEvents"), "tripId", trip.optString("id"), "type", "SPEED", "time", time,
                        "timeZone", TLTimeZone.ToSvrFmt(TimeZone.getDefault()), "lat", lat, "lng", lng, "spd", speed, "spdMax", speed,
                        "spdLimitMin", limit, "spdLimitMax", limit, "severityUnscaled", limit, "severity", limit > 0 ? speed / limit : 1,
                        "identityId", me);
                add(arr("telematicsEvents"), event);
                TLTelematicsEvent ev = make(TLTelematicsEvent.class, event);
                for (TLTelematicsEventListener l : eventListeners) {
                    out.add(() -> l.OnEvent(ev));
                }
                for (TLTelematicsAlarmListener l : alarmListeners) {
                    out.add(() -> l.OnEvent(ev, r));
                }
            }
        }
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void bounds(JSONObject o, double lat, double lng) {
        boolean first = !o.has("northEastLat");
        put(o, "northEastLat", first ? lat : Math.max(lat, o.optDouble("northEastLat")));
        put(o, "northEastLng", first ? lng : Math.max(lng, o.optDouble("northEastLng")));
        put(o, "southWestLat", first ? lat : Math.min(lat, o.optDouble("southWestLat")));
        put(o, "southWestLng", first ? lng : Math.min(lng, o.optDouble("southWestLng")));
    }

    private List<JSONObject> activeTrips() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : all("trips")) {
            if (t.optBoolean("manual") && "INPROGRESS".equals(t.optString("state")) && owned(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private String startTrip(boolean single) {
        TLTrip started;
        synchronized (FleetState.class) {
            if (signIn != 1 || (single && !activeTrips().isEmpty())) {
                return null;
            }
            long now = System.currentTimeMillis();
            String tz = TLTimeZone.ToSvrFmt(TimeZone.getDefault());
            JSONObject trip = o("id", uuid(), "identityId", me, "manual", true, "single", single, "startTime", now, "endTime", now,
                    "startTimeZone", tz, "endTimeZone", tz, "state", "INPROGRESS", "analysisState", "PENDING",
                    "mapPoints", new JSONArray(), "distanceMeters", 0.0, "contextId", "DRIVER");
            add(arr("trips"), trip);
            started = make(TLTrip.class, trip);
        }
        listenToLocations(true);
        tripEvent(TLActivityEvent.ACTIVITY_STARTED, started);
        return started.Id().toString();
    }

    private void tripEvent(int type, TLTrip trip) {
        for (TLActivityListener l : activityListeners) {
            main.post(() -> l.OnEvent(new TLActivityEvent(type, trip)));
        }
    }

    @Implementation
    protected String StartManualTrip() {
        return startTrip(false);
    }

    @Implementation
    protected String StartSingleManualTrip() {
        return startTrip(true);
    }

    @Implementation
    protected void StopManualTrip(String tid) {
        List<TLTrip> stopped = new ArrayList<>();
        boolean more;
        synchronized (FleetState.class) {
            for (JSONObject trip : activeTrips()) {
                if (tid == null || tid.equals(trip.optString("id"))) {
                    put(trip, "endTime", System.currentTimeMillis());
                    put(trip, "endTimeZone", TLTimeZone.ToSvrFmt(TimeZone.getDefault()));
                    put(trip, "state", "COMPLETE");
                    put(trip, "analysisState", "SUCCEEDED");
                    stopped.add(make(TLTrip.class, trip));
                }
            }
            more = !activeTrips().isEmpty() || !locationListeners.isEmpty();
        }
        listenToLocations(more);
        for (TLTrip t : stopped) {
            tripEvent(TLActivityEvent.ACTIVITY_STOPPED, t);
        }
    }

    @Implementation
    protected void StopAllManualTrips() {
        StopManualTrip(null);
    }

    @Implementation
    protected ArrayList<TLTrip> QueryActiveManualTrips() {
        synchronized (FleetState.class) {
            return make(TLTrip.class, activeTrips());
        }
    }

    @Implementation
    protected void QueryLocations(long startTime, long endTime, int count, TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject loc : all("locations")) {
                long t = loc.optLong("timeMS");
                if (owned(loc) && t >= startTime && t <= endTime && (count <= 0 || out.size() < count)) {
                    out.add(loc);
                }
            }
            return list(TLLocation.class, out);
        });
    }

    // ---- answering

    private interface Work {
        Object run();
    }

    /** A page of results: Result(page, pages, total, items) of TLQueryListenerPaginated. */
    private static final class Page {
        final int page, pages, total;
        final ArrayList<?> items;

        Page(int page, int pages, int total, ArrayList<?> items) {
            this.page = page;
            this.pages = pages;
            this.total = total;
            this.items = items;
        }
    }

    /** Runs the work on the main thread once the sign-in is known and answers l as kind says. */
    private void answer(int kind, Object l, Work work) {
        Runnable r = () -> {
            Object result;
            try {
                synchronized (FleetState.class) {
                    result = work.run();
                }
            } catch (Fail f) {
                fail(kind, l, f.code, f.getMessage());
                return;
            } catch (RuntimeException e) {
                Log.e(TAG, "Server error", e);
                fail(kind, l, 500, e.toString());
                return;
            }
            if (l == null) {
                return;
            }
            switch (kind) {
                case COMPLETION:
                    ((TLCompletionListener) l).OnSuccess();
                    break;
                case QUERY:
                    ((TLQueryListener) l).Result(result);
                    break;
                case PAGED:
                    Page p = (Page) result;
                    ((TLQueryListenerPaginated) l).Result(p.page, p.pages, p.total, p.items);
                    break;
                default:
                    ((TLQueryListenerCount) l).Result((Integer) result);
            }
        };
        synchronized (waiting) {
            if (signIn == 0) {
                waiting.add(r);
                return;
            }
        }
        main.post(r);
    }

    private static void fail(int kind, Object l, int code, String message) {
        if (l == null) {
            return;
        }
        switch (kind) {
            case COMPLETION:
                ((TLCompletionListener) l).OnFail(code, message);
                break;
            case QUERY:
                ((TLQueryListener) l).OnFail(code, message);
                break;
            case PAGED:
                ((TLQueryListenerPaginated) l).OnFail(code, message);
                break;
            default:
                ((TLQueryListenerCount) l).OnFail(code, message);
        }
    }

    private static <T> ArrayList<T> list(Class<T> c, List<JSONObject> items) {
        return make(c, items);
    }

    private static Page page(Class<?> c, List<JSONObject> items, int page, int size) {
        int p = Math.max(page, 1), total = items.size(), n = size > 0 ? size : Math.max(total, 1);
        int from = Math.min((p - 1) * n, total);
        return new Page(p, (total + n - 1) / n, total, make(c, items.subList(from, Math.min(from + n, total))));
    }

    // ---- who is signed in

    private JSONObject me() {
        if (signIn != 1) {
            throw refusal != null ? refusal : new Fail(401, "Not authenticated");
        }
        JSONObject i = get("identities", me);
        if (i == null) {
            throw new Fail(401, "Unknown identity " + me);
        }
        return i;
    }

    /** Entries that belong to the signed-in identity (those naming no identity belong to anyone). */
    private boolean owned(JSONObject o) {
        return !o.has("identityId") || (me != null && o.optInt("identityId") == me);
    }

    private List<String> myOrgs() {
        return texts(me().optJSONArray("orgProfiles"), "org.id");
    }

    private List<String> myGroups() {
        return texts(me().optJSONArray("groupIds"), null);
    }

    private static JSONArray arrayOf(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        if (a == null) {
            put(o, key, a = new JSONArray());
        }
        return a;
    }

    private static List<JSONObject> sorted(List<JSONObject> items, Comparator<JSONObject> order) {
        List<JSONObject> out = new ArrayList<>(items);
        out.sort(order);
        return out;
    }

    private static Comparator<JSONObject> byLong(String key) {
        return Comparator.comparingLong(o -> o.optLong(key));
    }

    // ---- organisations, groups, schedules

    @Implementation
    protected void GetOrganizations(TLQueryListener l) {
        answer(QUERY, l, () -> {
            List<String> orgs = myOrgs();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject org : all("organizations")) {
                if (orgs.contains(org.optString("id"))) {
                    out.add(org);
                }
            }
            return list(TLOrganization.class, out);
        });
    }

    @Implementation
    protected void GetGroups(TLQueryListener l) {
        answer(QUERY, l, () -> {
            List<String> groups = myGroups();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : all("groups")) {
                if (groups.contains(g.optString("id"))) {
                    out.add(g);
                }
            }
            return list(TLGroup.class, out);
        });
    }

    @Implementation
    protected void GetRegionList(TLQueryListener l) {
        answer(QUERY, l, () -> list(TLRegion.class, all("regions")));
    }

    @Implementation
    protected void JoinGroup(String code, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            JSONObject group = null;
            for (JSONObject g : all("groups")) {
                if (code != null && code.trim().equalsIgnoreCase(g.optString("accessCode"))) {
                    group = g;
                }
            }
            if (group == null) {
                throw new Fail(404, "No group has the access code " + code);
            }
            join(me(), group);
            return null;
        });
    }

    /** Makes identity a member of group and of its organisation. */
    private static void join(JSONObject identity, JSONObject group) {
        JSONArray groups = arrayOf(identity, "groupIds");
        if (!texts(groups, null).contains(group.optString("id"))) {
            groups.put(group.optInt("id"));
        }
        String orgId = group.optString("orgId");
        if (!texts(arrayOf(identity, "orgProfiles"), "org.id").contains(orgId)) {
            JSONObject org = get("organizations", orgId);
            add(arrayOf(identity, "orgProfiles"), o("org", o("id", group.optInt("orgId"), "name", org != null ? org.optString("name") : group.optString("organization")),
                    "jobTitle", "", "externalId", ""));
        }
    }

    @Implementation
    protected void LeaveGroup(int gid, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            JSONArray groups = arrayOf(me(), "groupIds");
            int i = texts(groups, null).indexOf(String.valueOf(gid));
            if (i < 0) {
                throw new Fail(404, "Not a member of group " + gid);
            }
            groups.remove(i);
            return null;
        });
    }

    @Implementation
    protected void LeaveOrg(int oid, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            JSONObject me = me();
            if (!remove(arrayOf(me, "orgProfiles"), "org.id", oid)) {
                throw new Fail(404, "Not a member of organization " + oid);
            }
            JSONArray groups = arrayOf(me, "groupIds");
            for (int i = groups.length() - 1; i >= 0; i--) {
                JSONObject g = get("groups", groups.opt(i));
                if (g == null || g.optInt("orgId") == oid) {
                    groups.remove(i);
                }
            }
            removeMine("schedules", "orgId", oid);
            removeMine("overrides", "orgs", oid);
            return null;
        });
    }

    /** Removes my entries of a list whose field (or, for "orgs", whose first org) is value. */
    private void removeMine(String key, String field, Object value) {
        JSONArray a = arr(key);
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.optJSONObject(i);
            Object v = o == null ? null : "orgs".equals(field) ? orgOf(o) : o.opt(field);
            if (o != null && owned(o) && String.valueOf(value).equals(String.valueOf(v))) {
                a.remove(i);
            }
        }
    }

    private static Object orgOf(JSONObject override) {
        JSONArray orgs = override.optJSONArray("orgs");
        return orgs != null && orgs.length() > 0 ? at(orgs.optJSONObject(0), "orgId") : null;
    }

    @Implementation
    protected void PutMyJobTitle(int id, String title, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            JSONObject profile = find(arrayOf(me(), "orgProfiles"), "org.id", id);
            if (profile == null) {
                throw new Fail(404, "Not a member of organization " + id);
            }
            return put(profile, "jobTitle", title);
        });
    }

    @Implementation
    protected void QuerySchedules(TLQueryListener l) {
        answer(QUERY, l, () -> list(TLSchedule.class, mySchedules("schedules")));
    }

    @Implementation
    protected void QueryExpectedSchedules(TLQueryListener l) {
        answer(QUERY, l, () -> list(TLSchedule.class, mySchedules("expectedSchedules")));
    }

    private List<JSONObject> mySchedules(String key) {
        List<String> orgs = myOrgs();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : all(key)) {
            if (owned(s) && orgs.contains(s.optString("orgId"))) {
                out.add(s);
            }
        }
        return out;
    }

    @Implementation
    protected void PutSchedule(String json, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            JSONObject schedule = parse(json);
            if (!myOrgs().contains(schedule.optString("orgId"))) {
                throw new Fail(403, "Not a member of organization " + schedule.optString("orgId"));
            }
            removeMine("schedules", "orgId", schedule.optInt("orgId"));
            put(schedule, "identityId", me);
            put(schedule, "time", System.currentTimeMillis());
            return add(arr("schedules"), schedule);
        });
    }

    @Implementation
    protected void DelSchedule(String id, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            me();
            removeMine("schedules", "orgId", id);
            return null;
        });
    }

    @Implementation
    protected void QueryOverrides(TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : all("overrides")) {
                if (owned(o)) {
                    out.add(o);
                }
            }
            return list(TLScheduleOverride.class, out);
        });
    }

    @Implementation
    protected void OverrideSchedule(int sid, String type, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            if (!myOrgs().contains(String.valueOf(sid))) {
                throw new Fail(403, "Not a member of organization " + sid);
            }
            removeMine("overrides", "orgs", sid);
            return add(arr("overrides"), o("id", uuid(), "identityId", me, "orgs", new JSONArray().put(o("orgId", sid)),
                    "time", System.currentTimeMillis(), "eventTypeId", type));
        });
    }

    @Implementation
    protected void ClearScheduleOverride(int sid, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            me();
            removeMine("overrides", "orgs", sid);
            return null;
        });
    }

    @Implementation
    protected void GetOverrides(Map<Integer, String> overrides) {
        synchronized (FleetState.class) {
            if (signIn != 1) {
                return;
            }
            for (JSONObject o : all("overrides")) {
                if (owned(o) && orgOf(o) != null) {
                    overrides.put(Integer.valueOf(String.valueOf(orgOf(o))), o.optString("eventTypeId"));
                }
            }
        }
    }

    /** Per organisation: its override, else ONDUTY / OFFDUTY from my active schedule at this moment. */
    @Implementation
    protected void QueryScheduleStates(Map<Integer, String> states) {
        synchronized (FleetState.class) {
            if (signIn != 1) {
                return;
            }
            for (JSONObject s : mySchedules("schedules")) {
                TLSchedule schedule = make(TLSchedule.class, s);
                if (schedule.Active()) {
                    states.put(schedule.OrgId(), onDuty(schedule) ? "ONDUTY" : "OFFDUTY");
                }
            }
            GetOverrides(states);
        }
    }

    private static boolean onDuty(TLSchedule schedule) {
        Calendar now = Calendar.getInstance(schedule.TimeZone() != null ? schedule.TimeZone() : TimeZone.getDefault());
        TLScheduleEntry.DayOfWeek day = TLScheduleEntry.DayOfWeek.values()[now.get(Calendar.DAY_OF_WEEK) - 1];
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (TLScheduleEntry e : schedule.Entries()) {
            TLTime start = e.Start(), end = e.End();
            if (e.Active() && e.DayOfWeekId() == day && minute >= start.Hour() * 60 + start.Minute() && minute < end.Hour() * 60 + end.Minute()) {
                return true;
            }
        }
        return false;
    }

    // ---- vehicles

    private List<JSONObject> myVehicles() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : all("vehicles")) {
            if (owned(v)) {
                out.add(v);
            }
        }
        return out;
    }

    private JSONObject putVehicle(String json) {
        me();
        JSONObject v = parse(json);
        if (pick(myVehicles(), "id", v.optString("id")) != null) {
            remove("vehicles", "id", v.optString("id"));
        }
        put(v, "identityId", me);
        add(arr("vehicles"), v);
        return v;
    }

    @Implementation
    protected void QueryVehicles(TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            return list(TLVehicle.class, myVehicles());
        });
    }

    @Implementation
    protected void AddVehicle(String json, TLCompletionListener l) {
        answer(COMPLETION, l, () -> putVehicle(json));
    }

    @Implementation
    protected void SetCurrVehicle(String json, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            JSONObject current = putVehicle(json);
            for (JSONObject v : myVehicles()) {
                put(v, "isDefault", v == current);
            }
            return null;
        });
    }

    @Implementation
    protected void DelVehicle(String vehicleId, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            me();
            if (pick(myVehicles(), "id", vehicleId) == null) {
                throw new Fail(404, "Vehicle " + vehicleId + " not found");
            }
            return remove("vehicles", "id", vehicleId);
        });
    }

    @Implementation
    protected void QueryVehicleClasses(TLQueryListener l) {
        answer(QUERY, l, () -> list(TLVehicleClass.class, all("vehicleClasses")));
    }

    @Implementation
    protected void GetVehicleMakeList(String name, TLQueryListener l) {
        answer(QUERY, l, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : all("vehicleMakes")) {
                if (m.optString("make").toLowerCase(Locale.ROOT).startsWith(name == null ? "" : name.toLowerCase(Locale.ROOT))) {
                    out.add(m);
                }
            }
            return list(TLVehicleMake.class, sorted(out, Comparator.comparing(m -> m.optString("make"))));
        });
    }

    @Implementation
    protected void PostVehicleType(String json, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            me();
            JSONObject type = parse(json);
            put(type, "identityId", me);
            add(arr("vehicleTypes"), type);
            if (find("vehicleMakes", "make", type.optString("make")) == null && !type.optString("make").isEmpty()) {
                add(arr("vehicleMakes"), o("make", type.optString("make"), "language", type.optString("language")));
            }
            return null;
        });
    }

    @Implementation
    protected void RegisterVehicleIdentity(String label, int orgId, String vin, String customer, TLQueryListener l) {
        answer(QUERY, l, () -> {
            if (!myOrgs().contains(String.valueOf(orgId))) {
                throw new Fail(403, "Not a member of organization " + orgId);
            }
            for (JSONObject v : all("vehicleIdentities")) {
                if (vin != null && vin.equalsIgnoreCase(v.optString("VIN")) && String.valueOf(orgId).equals(text(v, "org.id"))) {
                    throw new Fail(409, "VIN " + vin + " is already registered");
                }
            }
            JSONObject org = get("organizations", orgId);
            JSONObject v = o("id", nextId("vehicleIdentities"), "__typename", "IdentityVehicle", "label", label, "VIN", vin,
                    "externalId", customer == null || customer.isEmpty() ? null : customer,
                    "org", o("id", orgId, "name", org != null ? org.optString("name") : null), "createdAt", System.currentTimeMillis());
            add(arr("vehicleIdentities"), v);
            return list(TLIdentityVehicle.class, Collections.singletonList(v));
        });
    }

    @Implementation
    protected void SearchVehicleIdentity(String name, ArrayList<Integer> orgIds, int page, int size, TLQueryListenerPaginated l) {
        answer(PAGED, l, () -> {
            List<String> orgs = myOrgs();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject v : all("vehicleIdentities")) {
                String org = text(v, "org.id");
                if (orgs.contains(org) && in(orgIds, org) && (contains(v.optString("label"), name) || contains(v.optString("VIN"), name)
                        || contains(v.optString("licensePlate"), name))) {
                    out.add(v);
                }
            }
            return page(TLIdentityVehicle.class, sorted(out, Comparator.comparing(v -> v.optString("label"))), page, size);
        });
    }

    // ---- my identity

    /** Me, with the org fields of the given organisations (hidden ones only when showHidden is TRUE). */
    @Implementation
    protected void GetMyIdentity(ArrayList<Integer> orgIds, Boolean showHidden, TLQueryListener l) {
        answer(QUERY, l, () -> {
            JSONObject me = copy(me());
            JSONArray fields = new JSONArray();
            for (JSONObject f : objects(me.optJSONArray("orgFields"))) {
                if (in(orgIds, text(f, "identityOrgFieldConfig.org.id"))
                        && (Boolean.TRUE.equals(showHidden) || !"true".equals(text(f, "identityOrgFieldConfig.isHidden")))) {
                    fields.put(f);
                }
            }
            put(me, "orgFields", fields);
            return list(TLIdentityHuman.class, Collections.singletonList(me));
        });
    }

    /**
     * The personal data slots, in the order the app's callers fill them: TLFleetManager.UpdateMyIdentity(first,
     * middle, last, nickname, ...), the profile's first-name row in slot 0, last name in 2, title in 3; the account
     * screen (SigninService.updateAccount) puts the username in slot 4 and the new password in slot 5.
     */
    private static final String[] PERSONAL = {"firstName", "middleName", "lastName", "title", "username"};

    @Implementation
    protected void UpdateMyIdentity(String first, String middle, String last, String title, String username, String password, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            JSONObject personal = personal(me());
            String[] values = {first, middle, last, title, username};
            JSONObject account = get("accounts", me);
            if (username != null && account != null && !username.equalsIgnoreCase(account.optString("username"))) {
                if (FleetState.account(username) != null) {
                    throw new Fail(409, "The username " + username + " is taken");
                }
                put(account, "username", username);
            }
            if (password != null && account != null) {
                put(account, "password", password);
            }
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    put(personal, PERSONAL[i], values[i]);
                }
            }
            return null;
        });
    }

    private static JSONObject personal(JSONObject identity) {
        JSONObject p = identity.optJSONObject("personal");
        if (p == null) {
            put(identity, "personal", p = new JSONObject());
        }
        return p;
    }

    @Implementation
    protected void SetMyIdentityPhone(String phone, String type, String label, boolean primary, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            JSONArray phones = arrayOf(me(), "phones");
            remove(phones, "phone", phone);
            for (JSONObject p : objects(phones)) {
                put(p, "isPrimary", !primary && p.optBoolean("isPrimary"));
            }
            return add(phones, o("phone", phone, "identityPhoneType", type, "label", label, "isPrimary", primary));
        });
    }

    @Implementation
    protected void DeleteMyIdentityPhone(String phone, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            if (!remove(arrayOf(me(), "phones"), "phone", phone)) {
                throw new Fail(404, "Phone " + phone + " not found");
            }
            return null;
        });
    }

    private static JSONObject address(int id, int orgId, String type, String line1, String line2, String city, String state, String postal, String country, String label) {
        JSONObject org = get("organizations", orgId);
        return o("id", id, "addressType", type, "line1", line1, "line2", line2, "city", city, "state", state, "postalCode", postal,
                "countryId", country, "label", label, "org", org == null ? null : o("id", orgId, "name", org.optString("name")));
    }

    @Implementation
    protected void CreateMyIdentityAddress(int orgId, String type, String line1, String line2, String city, String state, String postal, String country, String label, TLQueryListener l) {
        answer(QUERY, l, () -> {
            JSONArray addresses = arrayOf(me(), "addresses");
            int id = counter("addresses", "address.id");
            addresses.put(o("address", address(id, orgId, type, line1, line2, city, state, postal, country, label)));
            return id;
        });
    }

    @Implementation
    protected void UpdateMyIdentityAddress(int id, String type, String line1, String line2, String city, String state, String postal, String country, String label, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            for (JSONObject a : objects(arrayOf(me(), "addresses"))) {
                JSONObject address = a.optJSONObject("address");
                if (address != null && address.optInt("id") == id) {
                    int orgId = address.has("org") ? Integer.parseInt(text(address, "org.id")) : 0;
                    return put(a, "address", address(id, orgId, type, line1, line2, city, state, postal, country, label));
                }
            }
            throw new Fail(404, "Address " + id + " not found");
        });
    }

    @Implementation
    protected void DeleteMyIdentityAddress(int id, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            if (!remove(arrayOf(me(), "addresses"), "address.id", id)) {
                throw new Fail(404, "Address " + id + " not found");
            }
            return null;
        });
    }

    /** The next id for nested entries (files, addresses): above every one the state holds. */
    private static int counter(String nested, String path) {
        int max = FleetState.root().optInt(nested + "Seq", 0);
        for (String list : new String[] {"identities", "jobs"}) {
            for (JSONObject o : all(list)) {
                for (String id : texts(o.optJSONArray(nested), path)) {
                    max = Math.max(max, Integer.parseInt(id));
                }
            }
        }
        put(FleetState.root(), nested + "Seq", max + 1);
        return max + 1;
    }

    private JSONObject identity(int id) {
        JSONObject i = need("identities", id, "Identity");
        if (i.optInt("id") != me && Collections.disjoint(texts(i.optJSONArray("orgProfiles"), "org.id"), myOrgs())) {
            throw new Fail(403, "Identity " + id + " is in none of your organizations");
        }
        return i;
    }

    /** Sets the value of an org field of identity, adding the field from its configuration when missing. */
    private void orgField(JSONObject identity, int fid, JSONObject value) {
        JSONObject field = find(arrayOf(identity, "orgFields"), "identityOrgFieldConfig.id", fid);
        if (field == null) {
            JSONObject config = find("orgFieldConfigs", "identityOrgFieldConfig.id", fid);
            if (config == null) {
                throw new Fail(404, "Org field " + fid + " not found");
            }
            arrayOf(identity, "orgFields").put(field = copy(config));
        }
        put(field, "value", value);
    }

    private void setOrgField(Integer eid, int fid, JSONObject value, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            orgField(eid == null ? me() : identity(eid), fid, value);
            return null;
        });
    }

    @Implementation
    protected void SetMyIdentityOrgFieldBool(int fid, boolean value, TLCompletionListener l) {
        setOrgField(null, fid, o("data", value), l);
    }

    @Implementation
    protected void SetMyIdentityOrgFieldDate(int fid, long timeMs, String tz, TLCompletionListener l) {
        setOrgField(null, fid, o("data", timeMs, "timeZone", tz), l);
    }

    @Implementation
    protected void SetMyIdentityOrgFieldNumber(int fid, double value, TLCompletionListener l) {
        setOrgField(null, fid, o("data", value), l);
    }

    @Implementation
    protected void SetMyIdentityOrgFieldText(int fid, String value, TLCompletionListener l) {
        setOrgField(null, fid, o("data", value), l);
    }

    @Implementation
    protected void SetIdentityOrgFieldBool(int eid, int fid, boolean value, TLCompletionListener l) {
        setOrgField(eid, fid, o("data", value), l);
    }

    @Implementation
    protected void SetIdentityOrgFieldDate(int eid, int fid, long timeMs, String tz, TLCompletionListener l) {
        setOrgField(eid, fid, o("data", timeMs, "timeZone", tz), l);
    }

    @Implementation
    protected void SetIdentityOrgFieldNumber(int eid, int fid, double value, TLCompletionListener l) {
        setOrgField(eid, fid, o("data", value), l);
    }

    @Implementation
    protected void SetIdentityOrgFieldText(int eid, int fid, String value, TLCompletionListener l) {
        setOrgField(eid, fid, o("data", value), l);
    }

    /** Configs of the given organisations; active: its isActive; text, number, date: FALSE leaves that type out. */
    @Implementation
    protected void GetIdentityOrgFieldConfigs(ArrayList<Integer> orgIds, Boolean active, Boolean text, Boolean number, Boolean date, int page, int size, TLQueryListenerPaginated l) {
        answer(PAGED, l, () -> {
            List<String> orgs = myOrgs();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : all("orgFieldConfigs")) {
                JSONObject cfg = c.optJSONObject("identityOrgFieldConfig");
                String org = text(c, "identityOrgFieldConfig.org.id"), type = cfg == null ? "" : cfg.optString("customFieldTypeId");
                if (cfg != null && orgs.contains(org) && in(orgIds, org) && (active == null || cfg.optBoolean("isActive", true) == active)
                        && !(Boolean.FALSE.equals(text) && "Text".equals(type)) && !(Boolean.FALSE.equals(number) && "Number".equals(type))
                        && !(Boolean.FALSE.equals(date) && "Date".equals(type))) {
                    out.add(c);
                }
            }
            return page(TLOrgField.class, out, page, size);
        });
    }

    @Implementation
    protected void GetIdentityFieldConfigs(TLQueryListener l) {
        answer(QUERY, l, () -> list(TLIdentityFieldConfig.class, sorted(all("identityFieldConfigs"), Comparator.comparingInt(c -> c.optInt("order")))));
    }

    @Implementation
    protected void GetIdentityFields(TLQueryListener l) {
        answer(QUERY, l, () -> list(TLIdentityField.class, objects(me().optJSONArray("identityFields"))));
    }

    @Implementation
    protected void PutIdentityFields(List<TLIdentityField> fields, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            JSONArray mine = arrayOf(me(), "identityFields");
            for (TLIdentityField f : fields) {
                if (get("identityFieldConfigs", f.IdentityFieldConfigId()) == null) {
                    throw new Fail(400, "Unknown identity field " + f.IdentityFieldConfigId());
                }
            }
            for (TLIdentityField f : fields) {
                remove(mine, "identityFieldConfigId", f.IdentityFieldConfigId());
                mine.put(o("identityFieldConfigId", f.IdentityFieldConfigId(), "value", f.Value()));
            }
            return null;
        });
    }

    /** Personal data of each identity whose private keys include one of the keys asked with it. */
    @Implementation
    protected void GetPersonalInfo(Map<Long, List<String>> keys, TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            List<JSONObject> out = new ArrayList<>();
            for (Map.Entry<Long, List<String>> e : keys.entrySet()) {
                JSONObject i = get("identities", e.getKey());
                if (i != null && e.getValue() != null && !Collections.disjoint(e.getValue(), texts(i.optJSONArray("privateKeys"), null))) {
                    JSONObject p = copy(personal(i));
                    out.add(put(p, "id", i.optInt("id")));
                }
            }
            return list(TLIdentityPersonal.class, out);
        });
    }

    private static JSONObject file(String title, String contentType, String data) {
        String url = data == null ? "" : data.matches("^(https?|file|content):.*|^/.*") ? data : "data:" + contentType + ";base64," + data;
        return o("id", counter("files", "file.id"), "title", title, "contentType", contentType, "url", url, "createdAt", System.currentTimeMillis());
    }

    @Implementation
    protected void SetFileIdentity(String title, String contentType, String data, int identityId, TLQueryListener l) {
        answer(QUERY, l, () -> {
            JSONObject f = file(title, contentType, data);
            arrayOf(identity(identityId), "files").put(o("file", f));
            return list(TLAttachment.class, Collections.singletonList(f));
        });
    }

    @Implementation
    protected void DeleteFileIdentity(int iid, int fid, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            if (!remove(arrayOf(identity(iid), "files"), "file.id", fid)) {
                throw new Fail(404, "File " + fid + " not found");
            }
            return null;
        });
    }

    // ---- other identities

    /** ids: identities; orgIds: their organisations; customers TRUE/FALSE: only customers / no customers; members FALSE: no hidden ones. */
    @Implementation
    protected void SearchHumanIdentity(ArrayList<Long> ids, ArrayList<Long> orgIds, String query, Boolean customers, Boolean members, int page, int size, TLQueryListenerPaginated l) {
        answer(PAGED, l, () -> {
            List<String> orgs = myOrgs();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject i : all("identities")) {
                List<String> theirs = texts(i.optJSONArray("orgProfiles"), "org.id");
                JSONObject p = personal(i);
                boolean shared = !Collections.disjoint(theirs, orgs), inOrgs = orgIds == null || orgIds.isEmpty() || theirs.stream().anyMatch(o -> in(orgIds, o));
                if (shared && inOrgs && in(ids, i.optString("id"))
                        && (contains(p.optString("firstName") + " " + p.optString("lastName"), query) || contains(p.optString("username"), query))
                        && (customers == null || i.optBoolean("isCustomer") == customers) && (!Boolean.FALSE.equals(members) || !i.optBoolean("isHidden"))) {
                    out.add(i);
                }
            }
            return page(TLIdentityHuman.class, sorted(out, Comparator.comparing(i -> personal(i).optString("lastName") + " " + personal(i).optString("firstName"))), page, size);
        });
    }

    /** A customer identity in the given groups (and their organisations). */
    @Implementation
    protected void CreateIdentityHuman(String first, String last, String email, String phone, ArrayList<Integer> groupIds, boolean notify, TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            JSONObject i = o("id", nextId("identities"), "__typename", "IdentityHuman", "isCustomer", true, "createdAt", System.currentTimeMillis(),
                    "privateKeys", new JSONArray().put(uuid()), "personal", o("firstName", first, "lastName", last, "username", email),
                    "phones", new JSONArray(), "addresses", new JSONArray(), "orgFields", new JSONArray(), "files", new JSONArray());
            if (phone != null && !phone.isEmpty()) {
                i.optJSONArray("phones").put(o("phone", phone, "identityPhoneType", "Mobile", "label", "", "isPrimary", true));
            }
            for (Integer g : groupIds == null ? new ArrayList<Integer>() : groupIds) {
                join(i, need("groups", g, "Group"));
            }
            add(arr("identities"), i);
            if (notify && email != null && !email.isEmpty()) {
                add(arr("notifications"), o("to", email, "identityId", i.optInt("id"), "time", System.currentTimeMillis()));
            }
            return list(TLIdentityHuman.class, Collections.singletonList(i));
        });
    }

    private JSONObject comment(String body) {
        JSONObject me = me();
        return o("id", nextId("comments"), "body", body, "time", System.currentTimeMillis(), "isResolved", false,
                "creatorIdentityId", me.optInt("id"), "creatorIdentity", o("id", me.optInt("id"), "__typename", "IdentityHuman", "privateKeys", me.optJSONArray("privateKeys")));
    }

    private static Page comments(String field, int id, Integer orgId, int page, int size) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : all("comments")) {
            if (c.optInt(field, -1) == id && (orgId == null || orgId <= 0 || c.optInt("orgId") == orgId)) {
                out.add(c);
            }
        }
        return page(TLComment.class, sorted(out, byLong("time").reversed()), page, size);
    }

    @Implementation
    protected void GetIdentityComments(int iid, int orgId, int page, int size, TLQueryListenerPaginated l) {
        answer(PAGED, l, () -> {
            identity(iid);
            return comments("subjectIdentityId", iid, orgId, page, size);
        });
    }

    @Implementation
    protected void PostIdentityComment(int iid, int orgId, String message, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            JSONObject subject = identity(iid);
            JSONObject c = comment(message);
            put(c, "subjectIdentityId", iid);
            put(c, "subjectIdentity", o("id", iid, "__typename", subject.optString("__typename")));
            return add(arr("comments"), put(c, "orgId", orgId));
        });
    }

    // ---- jobs

    private boolean visible(JSONObject job) {
        String id = String.valueOf(me);
        return myOrgs().contains(text(job, "org.id")) || id.equals(text(job, "creatorIdentity.id")) || id.equals(text(job, "customerIdentity.id"))
                || texts(job.optJSONArray("jobAssignees"), "identity.id").contains(id);
    }

    private JSONObject job(int id) {
        JSONObject job = need("jobs", id, "Job");
        if (!visible(job)) {
            throw new Fail(403, "Job " + id + " is not yours");
        }
        return job;
    }

    /** Records a change of job as the server's job log does. */
    private void log(JSONObject job, String type, Object before, Object after) {
        long now = System.currentTimeMillis();
        JSONObject me = me();
        add(arr("jobLogs"), o("id", nextId("jobLogs"), "actionType", type, "job", o("id", job.optInt("id"), "title", job.optString("title")),
                "org", job.opt("org"), "time", now, "createdAt", now, "updatedAt", now,
                "signedInIdentity", o("id", me.optInt("id"), "privateKeys", me.optJSONArray("privateKeys")),
                "valueBefore", before, "valueAfter", after));
        put(job, "updatedAt", now);
    }

    private void updateJob(int jid, TLCompletionListener l, java.util.function.Consumer<JSONObject> change) {
        answer(COMPLETION, l, () -> {
            change.accept(job(jid));
            return null;
        });
    }

    private static final List<String> PRIORITIES = java.util.Arrays.asList("Low", "Medium", "High");
    private static final List<String> PROGRESSES = java.util.Arrays.asList("Backlog", "Ready", "InProgress", "Done");

    private static Comparator<JSONObject> jobOrder(String sort) {
        switch (sort == null ? "" : sort) {
            case "dueDateOrStartTime":
                return Comparator.comparingLong(j -> j.optLong("dueDate", 0) != 0 ? j.optLong("dueDate") : j.optLong("startTime"));
            case "dueDateOrEndTime":
                return Comparator.comparingLong(j -> j.optLong("dueDate", 0) != 0 ? j.optLong("dueDate") : j.optLong("endTime"));
            case "assigneeIdentityFirstNameThenLastName":
                return Comparator.comparing(j -> {
                    List<String> ids = texts(j.optJSONArray("jobAssignees"), "identity.id");
                    JSONObject a = ids.isEmpty() ? null : get("identities", ids.get(0));
                    return a == null ? "" : personal(a).optString("firstName") + " " + personal(a).optString("lastName");
                });
            case "entityIdentityLabelThenVIN":
                return Comparator.comparing(j -> text(j, "entityIdentity.label") + " " + text(j, "entityIdentity.VIN"));
            case "createdAt":
                return byLong("createdAt");
            case "jobPriority":
                return Comparator.comparingInt(j -> PRIORITIES.indexOf(j.optString("jobPriorityId")));
            case "jobProgress":
                return Comparator.comparingInt(j -> PROGRESSES.indexOf(j.optString("jobProgressId")));
            case "order":
                return Comparator.comparingInt(j -> j.optInt("order"));
            case "title":
                return Comparator.comparing(j -> j.optString("title"));
            default:
                return Comparator.comparingInt(j -> j.optInt("id"));
        }
    }

    /** Filters as the app's callers pass them: ids; text; sub, parent (FALSE leaves out jobs with a parent / with children); auto update; template ids; progresses; priorities. */
    @Implementation
    protected void GetJobs(List<Long> jids, String like, Boolean sub, Boolean parent, Boolean autoUpdate, List<Long> templateIds, List<String> progresses, List<String> priorities, String sort, Boolean ascending, int page, int size, TLQueryListenerPaginated l) {
        answer(PAGED, l, () -> {
            me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject j : all("jobs")) {
                boolean hasParent = false, hasChildren = false;
                for (JSONObject link : objects(j.optJSONArray("jobLinks"))) {
                    if ("ParentOf".equals(link.optString("jobLinkTypeId"))) {
                        hasParent |= j.optString("id").equals(text(link, "objectJob.id"));
                        hasChildren |= j.optString("id").equals(text(link, "subjectJob.id"));
                    }
                }
                if (visible(j) && in(jids, j.optString("id")) && (contains(j.optString("title"), like) || contains(j.optString("description"), like) || contains(j.optString("summary"), like))
                        && !(Boolean.FALSE.equals(sub) && hasParent) && !(Boolean.FALSE.equals(parent) && hasChildren)
                        && (autoUpdate == null || j.optBoolean("isSystemAutoUpdate") == autoUpdate) && in(templateIds, j.optString("jobTemplateId"))
                        && in(progresses, j.optString("jobProgressId")) && in(priorities, j.optString("jobPriorityId"))) {
                    out.add(j);
                }
            }
            Comparator<JSONObject> order = jobOrder(sort);
            return page(TLJob.class, sorted(out, Boolean.FALSE.equals(ascending) ? order.reversed() : order), page, size);
        });
    }

    /** My jobs (assigned to me) that are not done. */
    @Implementation
    protected void GetJobsUndoneCount(TLQueryListenerCount l) {
        answer(COUNT, l, () -> {
            me();
            int n = 0;
            for (JSONObject j : all("jobs")) {
                if (!"Done".equals(j.optString("jobProgressId")) && texts(j.optJSONArray("jobAssignees"), "identity.id").contains(String.valueOf(me))) {
                    n++;
                }
            }
            return n;
        });
    }

    @Implementation
    protected void CreateJob(int jtid, long start, long end, String tz, TLQueryListener l) {
        answer(QUERY, l, () -> {
            JSONObject me = me();
            JSONObject template = need("jobTemplates", jtid, "Job template");
            if (!myOrgs().contains(text(template, "org.id"))) {
                throw new Fail(403, "Template " + jtid + " is not of your organizations");
            }
            long now = System.currentTimeMillis();
            int id = nextId("jobs");
            JSONObject job = o("id", id, "title", template.optString("title"), "description", template.optString("description"),
                    "jobTemplateId", jtid, "jobTypeId", template.optString("jobTypeId", "job"), "org", template.opt("org"),
                    "jobFontColor", template.optString("jobFontColor", "#FFFFFF"),
                    "jobBackgroundColor", template.optString("jobBackgroundColor", "#607D8B"),
                    "startTime", start, "startTimeZone", tz, "endTime", end, "endTimeZone", tz, "jobStateId", "none",
                    "jobProgressId", "Backlog", "jobPriorityId", template.optString("jobPriorityId", "Low"),
                    "timeEstimateMinutes", template.optInt("timeEstimateMinutes"), "isSchedulable", template.optBoolean("isSchedulable"),
                    "creatorIdentity", o("id", me.optInt("id"), "__typename", "IdentityHuman", "privateKeys", me.optJSONArray("privateKeys")),
                    "jobAssignees", new JSONArray(), "files", new JSONArray(), "jobLinks", new JSONArray(), "createdAt", now, "updatedAt", now);
            JSONArray tasks = new JSONArray();
            for (JSONObject t : objects(template.optJSONArray("jobTasks"))) {
                tasks.put(put(put(copy(t), "jobTemplateTaskId", t.optInt("id")), "id", id * 1000 + tasks.length() + 1));
            }
            put(job, "jobTasks", tasks);
            add(arr("jobs"), job);
            log(job, "created", null, null);
            return id;
        });
    }

    @Implementation
    protected void DeleteJob(int jid, TLCompletionListener l) {
        updateJob(jid, l, j -> remove("jobs", "id", jid));
    }

    @Implementation
    protected void UpdateJobVehicle(int jid, int vid, TLCompletionListener l) {
        updateJob(jid, l, j -> {
            JSONObject v = need("vehicleIdentities", vid, "Vehicle");
            JSONObject before = j.optJSONObject("entityIdentity");
            put(j, "entityIdentity", copy(v));
            log(j, before == null ? "addedVehicle" : "changedVehicle", before, o("id", vid, "label", v.optString("label")));
        });
    }

    private void updateTime(int jid, String key, String tzKey, String logName, long time, String tz, TLCompletionListener l) {
        updateJob(jid, l, j -> {
            boolean had = j.optLong(key, 0) != 0;
            JSONObject before = o(key, had ? j.optLong(key) : null);
            put(j, key, time);
            put(j, tzKey, tz);
            log(j, (had ? "changed" : "added") + logName, before, o(key, time));
        });
    }

    @Implementation
    protected void UpdateJobStartTime(int jid, long time, String tz, TLCompletionListener l) {
        updateTime(jid, "startTime", "startTimeZone", "StartTime", time, tz, l);
    }

    @Implementation
    protected void UpdateJobEndTime(int jid, long time, String tz, TLCompletionListener l) {
        updateTime(jid, "endTime", "endTimeZone", "EndTime", time, tz, l);
    }

    @Implementation
    protected void UpdateJobDueDate(int jid, long time, String tz, TLCompletionListener l) {
        updateTime(jid, "dueDate", "dueDateTimeZone", "DueDate", time, tz, l);
    }

    @Implementation
    protected void UpdateJobStartTimeEstimate(int jid, long time, String tz, TLCompletionListener l) {
        updateTime(jid, "startTimeEstimate", "startTimeZoneEstimate", "StartTimeEstimate", time, tz, l);
    }

    @Implementation
    protected void UpdateJobEndTimeEstimate(int jid, long time, String tz, TLCompletionListener l) {
        updateTime(jid, "endTimeEstimate", "endTimeZoneEstimate", "EndTimeEstimate", time, tz, l);
    }

    @Implementation
    protected void UpdateJobProgress(int jid, String progress, TLCompletionListener l) {
        updateJob(jid, l, j -> {
            if (!PROGRESSES.contains(progress)) {
                throw new Fail(400, "Unknown progress " + progress);
            }
            JSONObject before = o("jobProgressId", j.optString("jobProgressId"));
            put(j, "jobProgressId", progress);
            log(j, "changedProgress", before, o("jobProgressId", progress));
        });
    }

    @Implementation
    protected void UpdateJobState(int jid, String state, TLCompletionListener l) {
        updateJob(jid, l, j -> {
            put(j, "jobStateId", state);
            put(j, "isSuccessful", !"failed".equals(state) && !"rejected".equals(state) && !"rejected_cancelled".equals(state));
        });
    }

    @Implementation
    protected void UpdateJobIsView(int jid, boolean viewed, TLCompletionListener l) {
        updateJob(jid, l, j -> {
            if (viewed && !j.optBoolean("isViewed")) {
                log(j, "viewed", null, null);
            }
            put(j, "isViewed", viewed);
        });
    }

    private static JSONObject humanRef(JSONObject i) {
        return o("id", i.optInt("id"), "__typename", "IdentityHuman", "privateKeys", i.optJSONArray("privateKeys"));
    }

    @Implementation
    protected void UpdateJobAssignees(int jid, List<Integer> ids, TLCompletionListener l) {
        updateJob(jid, l, j -> {
            List<String> before = texts(j.optJSONArray("jobAssignees"), "identity.id");
            JSONArray assignees = new JSONArray();
            for (Integer id : ids) {
                JSONObject i = identity(id);
                assignees.put(o("identity", humanRef(i)));
                if (!before.contains(String.valueOf(id))) {
                    log(j, "addedAssignee", null, humanRef(i));
                }
            }
            for (String old : before) {
                if (!in(ids, old)) {
                    JSONObject i = get("identities", old);
                    log(j, "removedAssignee", i == null ? o("id", Integer.valueOf(old)) : humanRef(i), null);
                }
            }
            put(j, "jobAssignees", assignees);
        });
    }

    @Implementation
    protected void UpdateJobCustomer(int jid, Long customerId, TLCompletionListener l) {
        updateJob(jid, l, j -> {
            JSONObject before = j.optJSONObject("customerIdentity");
            JSONObject after = customerId == null ? null : humanRef(identity(customerId.intValue()));
            put(j, "customerIdentity", after);
            put(j, "hasCustomer", after != null);
            log(j, before == null ? "addedCustomer" : "changedCustomer", before, after);
        });
    }

    /** The app names a job's task by the template task it comes from (jobTemplateTaskId). */
    private void updateTask(int jid, int taskId, JSONObject value, TLCompletionListener l) {
        updateJob(jid, l, j -> {
            for (JSONObject t : objects(j.optJSONArray("jobTasks"))) {
                if (t.optInt("jobTemplateTaskId") == taskId) {
                    JSONObject before = copy(t);
                    put(t, "value", value);
                    log(j, before.has("value") ? "changedTaskValue" : "addedTaskValue", before, copy(t));
                    return;
                }
            }
            throw new Fail(404, "Task " + taskId + " of job " + jid + " not found");
        });
    }

    @Implementation
    protected void UpdateJobTaskBool(int jid, int taskId, String title, boolean value, TLCompletionListener l) {
        updateTask(jid, taskId, o("data", value), l);
    }

    @Implementation
    protected void UpdateJobTaskNumber(int jid, int taskId, String title, Double value, TLCompletionListener l) {
        updateTask(jid, taskId, o("data", value == null ? JSONObject.NULL : value), l);
    }

    @Implementation
    protected void UpdateJobTaskDate(int jid, int taskId, String title, long time, String tz, TLCompletionListener l) {
        updateTask(jid, taskId, o("data", time, "timeZone", tz), l);
    }

    @Implementation
    protected void UpdateJobTaskText(int jid, int taskId, String title, String value, TLCompletionListener l) {
        updateTask(jid, taskId, o("data", value == null ? JSONObject.NULL : value), l);
    }

    /** orgIds: the organisations whose job logs are asked for (the app sends its organisations); logIds: the logs. */
    @Implementation
    protected void GetJobLogs(ArrayList<Integer> orgIds, ArrayList<Integer> logIds, int page, int size, TLQueryListenerPaginated l) {
        answer(PAGED, l, () -> {
            me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject log : all("jobLogs")) {
                JSONObject job = get("jobs", text(log, "job.id"));
                if ((job == null || visible(job)) && in(orgIds, text(log, "org.id")) && in(logIds, log.optString("id"))) {
                    out.add(log);
                }
            }
            return page(TLJobLog.class, sorted(out, byLong("time").thenComparing(byLong("id")).reversed()), page, size);
        });
    }

    @Implementation
    protected void GetJobComments(int jid, int page, int size, TLQueryListenerPaginated l) {
        answer(PAGED, l, () -> {
            job(jid);
            return comments("jobId", jid, null, page, size);
        });
    }

    @Implementation
    protected void PostJobComment(int jid, String message, TLCompletionListener l) {
        updateJob(jid, l, j -> {
            add(arr("comments"), put(comment(message), "jobId", jid));
            log(j, "addedComment", null, o("body", message));
        });
    }

    @Implementation
    protected void SetFileJob(String title, String contentType, String data, int jid, TLQueryListener l) {
        answer(QUERY, l, () -> {
            JSONObject j = job(jid);
            JSONObject f = file(title, contentType, data);
            arrayOf(j, "files").put(o("file", f));
            log(j, "addedFile", null, o("title", title));
            return list(TLAttachment.class, Collections.singletonList(f));
        });
    }

    @Implementation
    protected void DeleteFileJob(int jid, int fid, TLCompletionListener l) {
        updateJob(jid, l, j -> {
            if (!remove(arrayOf(j, "files"), "file.id", fid)) {
                throw new Fail(404, "File " + fid + " of job " + jid + " not found");
            }
        });
    }

    /** A linked job as the server sends it inside a link: id, title and the colours of its type. */
    private static JSONObject summary(JSONObject job) {
        return o("id", job.optInt("id"), "title", job.optString("title"),
                "jobFontColor", job.optString("jobFontColor"), "jobBackgroundColor", job.optString("jobBackgroundColor"));
    }

    /** Job tid gets the link of type label to job jid (e.g. tid ParentOf jid); both jobs keep it. */
    @Implementation
    protected void SetJobLink(int jid, int tid, String label, int order, TLCompletionListener l) {
        updateJob(jid, l, j -> {
            JSONObject other = job(tid);
            JSONObject link = o("jobLinkTypeId", label, "order", order, "subjectJob", summary(other), "objectJob", summary(j));
            arrayOf(j, "jobLinks").put(link);
            arrayOf(other, "jobLinks").put(copy(link));
        });
    }

    @Implementation
    protected void GetJobTemplates(ArrayList<Integer> orgIds, ArrayList<Integer> templateIds, Boolean archived, int page, int size, TLQueryListenerPaginated l) {
        answer(PAGED, l, () -> {
            List<String> orgs = myOrgs();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : all("jobTemplates")) {
                String org = text(t, "org.id");
                if (orgs.contains(org) && in(orgIds, org) && in(templateIds, t.optString("id")) && (archived == null || t.optBoolean("isArchived") == archived)) {
                    out.add(t);
                }
            }
            return page(TLJobTemplate.class, sorted(out, Comparator.comparing(t -> t.optString("title"))), page, size);
        });
    }

    // ---- trips, events, scores

    private List<JSONObject> myTrips() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : all("trips")) {
            if (owned(t) && !"DELETED".equals(t.optString("state"))) {
                out.add(t);
            }
        }
        return out;
    }

    private JSONObject trip(String id) {
        JSONObject t = pick(myTrips(), "id", id);
        if (t == null) {
            throw new Fail(404, "Trip " + id + " not found");
        }
        return t;
    }

    @Implementation
    protected void QueryTrip(String id, TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            JSONObject t = pick(myTrips(), "id", id);
            return list(TLTrip.class, t == null ? Collections.emptyList() : Collections.singletonList(t));
        });
    }

    /** Trips that started between startTime and endTime, newest first, at most max of them. */
    @Implementation
    protected void QueryTrips(long startTime, long endTime, int max, TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : sorted(myTrips(), byLong("startTime").reversed())) {
                long s = t.optLong("startTime");
                if (s >= startTime && s <= endTime && out.size() < Math.max(max, 0)) {
                    out.add(t);
                }
            }
            return list(TLTrip.class, out);
        });
    }

    @Implementation
    protected void GetTripScore(String id, TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            JSONObject score = trip(id).optJSONObject("score");
            return list(TLDrivingScore.class, score == null ? Collections.emptyList() : Collections.singletonList(score));
        });
    }

    @Implementation
    protected void GetTelematicsEvent(long id, TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            JSONObject e = get("telematicsEvents", id);
            return list(TLTelematicsEvent.class, e == null || !owned(e) ? Collections.emptyList() : Collections.singletonList(e));
        });
    }

    @Implementation
    protected void GetTripTelematicsEvents(String tripId, TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            trip(tripId);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : all("telematicsEvents")) {
                if (tripId.equals(e.optString("tripId"))) {
                    out.add(e);
                }
            }
            return list(TLTelematicsEvent.class, sorted(out, byLong("time")));
        });
    }

    /** Distance per region over the trips that started in the window, from each trip's "regions". */
    @Implementation
    protected void GetTripStateAggregate(long startTime, long endTime, TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            Map<String, JSONObject> regions = new LinkedHashMap<>();
            for (JSONObject t : myTrips()) {
                if (t.optLong("startTime") < startTime || t.optLong("startTime") > endTime) {
                    continue;
                }
                for (JSONObject r : objects(t.optJSONArray("regions"))) {
                    JSONObject sum = regions.computeIfAbsent(r.optString("regionId"),
                            k -> o("regionId", k, "displayName", r.optString("displayName"), "distanceMeters", 0.0));
                    put(sum, "distanceMeters", sum.optDouble("distanceMeters") + r.optDouble("distanceMeters", 0));
                }
            }
            return list(TLTripStateAggregate.class, new ArrayList<>(regions.values()));
        });
    }

    private double distanceSince(long since) {
        double sum = 0;
        for (JSONObject t : myTrips()) {
            if (t.optLong("startTime") >= since) {
                sum += t.optDouble("distanceMeters", 0);
            }
        }
        return sum;
    }

    @Implementation
    protected void GetTripTotalDistance(TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            return distanceSince(Long.MIN_VALUE);
        });
    }

    @Implementation
    protected void GetTripWeeklyDistance(TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            return distanceSince(weekStart(System.currentTimeMillis()));
        });
    }

    /** Monday 00:00 of the week of time, in the device's zone. */
    private static long weekStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return c.getTimeInMillis();
    }

    @Implementation
    protected void TagTrip(String id, String tags, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            me();
            JSONArray list = new JSONArray();
            for (String t : (tags == null ? "" : tags).split(",")) {
                if (!t.trim().isEmpty()) {
                    list.put(t.trim());
                }
            }
            return put(trip(id), "tags", list);
        });
    }

    @Implementation
    protected void PutTrip(String json, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            me();
            JSONObject in = parse(json);
            JSONObject t = pick(myTrips(), "id", in.optString("id"));
            if (t == null) {
                add(arr("trips"), t = o("identityId", me));
            }
            for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
                String k = keys.next();
                put(t, k, in.opt(k));
            }
            return null;
        });
    }

    @Implementation
    protected void PutTripVehiclePersonal(String vehicleId, String tripId, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            me();
            JSONObject v = pick(myVehicles(), "id", vehicleId);
            if (v == null) {
                throw new Fail(404, "Vehicle " + vehicleId + " not found");
            }
            return put(trip(tripId), "vehiclePersonal", o("id", vehicleId, "vehicleClassId", v.optString("vehicleClassId")));
        });
    }

    @Implementation
    protected void DelTripVehiclePersonal(String tripId, String vehicleId, TLCompletionListener l) {
        answer(COMPLETION, l, () -> {
            me();
            JSONObject t = trip(tripId);
            if (!vehicleId.equals(text(t, "vehiclePersonal.id"))) {
                throw new Fail(404, "Trip " + tripId + " has no vehicle " + vehicleId);
            }
            return put(t, "vehiclePersonal", null);
        });
    }

    /**
     * My weekly scores, newest first: per week the distance-weighted mean of each score of its
     * trips, with the week before as "last..."; my groups with their ranks and stats.
     */
    @Implementation
    protected void QueryScores(TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            Map<Long, Map<String, double[]>> weeks = new TreeMap<>(Collections.reverseOrder());
            for (JSONObject t : myTrips()) {
                JSONObject score = t.optJSONObject("score");
                double d = t.optDouble("distanceMeters", 0), weight = Math.max(d, 1);
                Map<String, double[]> sums = weeks.computeIfAbsent(weekStart(t.optLong("startTime")), k -> new LinkedHashMap<>());
                sums.computeIfAbsent("tripDistanceMetersWeeklySum", k -> new double[2])[0] += d;
                for (Iterator<String> keys = score == null ? Collections.emptyIterator() : score.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    if (score.opt(k) instanceof Number && !k.startsWith("last") && !k.startsWith("trip")) {
                        double[] sum = sums.computeIfAbsent(k, x -> new double[2]);
                        sum[0] += score.optDouble(k) * weight;
                        sum[1] += weight;
                    }
                }
            }
            JSONArray scores = new JSONArray();
            JSONObject newer = null;
            for (Map.Entry<Long, Map<String, double[]>> week : weeks.entrySet()) {
                JSONObject w = o("week", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(week.getKey())), "tripCategoryId", "0");
                for (Map.Entry<String, double[]> e : week.getValue().entrySet()) {
                    String k = e.getKey();
                    double value = e.getValue()[1] > 0 ? e.getValue()[0] / e.getValue()[1] : e.getValue()[0];
                    put(w, k, value);
                    if (newer != null && !k.startsWith("trip")) {
                        put(newer, "last" + Character.toUpperCase(k.charAt(0)) + k.substring(1), value);
                    }
                }
                scores.put(w);
                newer = w;
            }
            List<String> groups = myGroups();
            JSONArray myGroups = new JSONArray(), ranks = new JSONArray(), stats = new JSONArray();
            for (JSONObject g : all("groups")) {
                if (groups.contains(g.optString("id"))) {
                    myGroups.put(g);
                }
            }
            for (JSONObject r : all("ranks")) {
                if (groups.contains(r.optString("groupId")) && owned(r)) {
                    ranks.put(r);
                }
            }
            for (JSONObject s : all("stats")) {
                if (groups.contains(s.optString("groupId"))) {
                    stats.put(s);
                }
            }
            return list(TLDrivingScoreReport.class, Collections.singletonList(o("scores", scores, "groups", myGroups, "ranks", ranks, "stats", stats)));
        });
    }

    @Implementation
    protected void QueryIvmsScoresPersonal(int page, int size, TLQueryListenerPaginated l) {
        answer(PAGED, l, () -> {
            me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : all("ivmsPersonal")) {
                if (owned(s)) {
                    out.add(s);
                }
            }
            return page(TLIvmsScorePersonal.class, sorted(out, Comparator.comparing((JSONObject s) -> s.optString("week")).reversed()), page, size);
        });
    }

    @Implementation
    protected void QueryIvmsScoresGroup(String week, TLQueryListener l) {
        answer(QUERY, l, () -> {
            List<String> groups = myGroups(), orgs = myOrgs();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : all("ivmsGroup")) {
                if (s.optString("week").equals(week) && (groups.contains(s.optString("groupId")) || orgs.contains(s.optString("orgId")))) {
                    out.add(s);
                }
            }
            return list(TLIvmsScoreGroup.class, sorted(out, Comparator.comparingInt(s -> s.optInt("rank"))));
        });
    }

    // ---- geofences

    @Implementation
    protected void GetGeoFenceCollections(int page, int size, TLQueryListenerPaginated l) {
        answer(PAGED, l, () -> {
            me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : all("geoFenceCollections")) {
                if (!c.optBoolean("isHidden") && (c.optBoolean("isShared") || owned(c))) {
                    out.add(c);
                }
            }
            return page(TLGeoFenceCollection.class, sorted(out, byLong("updatedAt").reversed()), page, size);
        });
    }

    /** Creates or renames collection id; name may also be the collection's JSON. */
    @Implementation
    protected void SetGeoFenceCollection(String id, String name, TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            long now = System.currentTimeMillis();
            JSONObject c = get("geoFenceCollections", id);
            if (c == null) {
                add(arr("geoFenceCollections"), c = o("id", id, "createdAt", now, "identityId", me, "isHidden", false, "isShared", false,
                        "owner", o("__typename", "IdentityHuman", "id", me)));
            }
            if (name != null && name.trim().startsWith("{")) {
                JSONObject in = parse(name);
                for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    put(c, k, "id".equals(k) ? id : in.opt(k));
                }
            } else {
                put(c, "name", name);
            }
            put(c, "updatedAt", now);
            return list(TLGeoFenceCollection.class, Collections.singletonList(c));
        });
    }

    /** Fences in the given collections, of the given types, with one of the given tags. */
    @Implementation
    protected void GetGeoFences(List<String> collectionIds, List<String> types, List<String> tags, int page, int size, TLQueryListenerPaginated l) {
        answer(PAGED, l, () -> {
            me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : all("geoFences")) {
                boolean tagged = tags == null || tags.isEmpty() || !Collections.disjoint(tags, texts(f.optJSONArray("tags"), null));
                if (in(collectionIds, text(f, "collection.id")) && in(types, f.optString("geoFenceType")) && tagged) {
                    out.add(f);
                }
            }
            return page(TLGeoFence.class, sorted(withChildren(out), Comparator.comparingInt(f -> f.optInt("order"))), page, size);
        });
    }

    /**
     * The fences as trees, as the server answers them: each one a copy carrying the fences nested in it as its
     * "children" (by order); a fence whose parent is among them goes only under that parent.
     */
    private static List<JSONObject> withChildren(List<JSONObject> fences) {
        Set<String> ids = new HashSet<>();
        for (JSONObject f : fences) {
            ids.add(f.optString("id"));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : fences) {
            if (ids.contains(text(f, "nestedIn.id"))) {
                continue;
            }
            List<JSONObject> children = new ArrayList<>();
            for (JSONObject c : all("geoFences")) {
                if (f.optString("id").equals(text(c, "nestedIn.id"))) {
                    children.add(c);
                }
            }
            JSONObject tree = copy(f);
            if (!children.isEmpty()) {
                put(tree, "children", new JSONArray(sorted(children, Comparator.comparingInt(c -> c.optInt("order")))));
            }
            out.add(tree);
        }
        return out;
    }

    @Implementation
    protected void GetGeoFence(String id, TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            return list(TLGeoFence.class, Collections.singletonList(need("geoFences", id, "Geofence")));
        });
    }

    @Implementation
    protected void SetGeoFences(Integer orgId, ArrayList<TLGeoFence> fences, TLQueryListener l) {
        answer(QUERY, l, () -> {
            me();
            long now = System.currentTimeMillis();
            List<JSONObject> stored = new ArrayList<>();
            for (TLGeoFence fence : fences) {
                JSONObject f = copy(fence.ToJson());
                JSONObject old = get("geoFences", f.optString("id"));
                remove("geoFences", "id", f.optString("id"));
                put(f, "createdAt", old != null ? old.opt("createdAt") : now);
                put(f, "updatedAt", now);
                put(f, "orgId", orgId);
                add(arr("geoFences"), f);
                stored.add(f);
            }
            return list(TLGeoFence.class, withChildren(stored));
        });
    }

    // ---- chat, directions, alerts

    private static String chatId(JSONObject identity) {
        return identity.optString("chatId", String.valueOf(identity.optInt("id")));
    }

    private static String base64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** A chat access token: a JWT naming my chat identity, valid for an hour. */
    @Implementation
    protected void GetChatToken(TLQueryListener l) {
        answer(QUERY, l, () -> {
            String chatId = chatId(me());
            long now = System.currentTimeMillis() / 1000;
            String payload = o("sub", chatId, "iat", now, "exp", now + 3600, "grants", o("identity", chatId)).toString();
            String token = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(payload) + "." + base64("stand-in");
            return list(TLChatToken.class, Collections.singletonList(o("token", token, "identity", chatId)));
        });
    }

    /** The members (identities with an account) of my organisations, me left out; each is kept as a chat user with its name. */
    @Implementation
    protected void GetChatContacts(TLQueryListener l) {
        answer(QUERY, l, () -> {
            List<String> orgs = myOrgs();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject i : all("identities")) {
                if (i.optInt("id") != me && get("accounts", i.optInt("id")) != null
                        && !Collections.disjoint(orgs, texts(i.optJSONArray("orgProfiles"), "org.id"))) {
                    ConversationsBackend.serverUpdateUser(chatId(i), text(i, "personal.firstName") + " " + text(i, "personal.lastName"));
                    out.add(o("chatId", chatId(i), "id", i.optInt("id")));
                }
            }
            return list(TLChatContact.class, out);
        });
    }

    /** A route through the waypoints in straight legs, timed (in ms, as the app reads them) at the state's "routeSpeedMps" (default 50 km/h). */
    @Implementation
    protected void GetDirections(ArrayList<Pair<Double, Double>> points, TLQueryListener l) {
        answer(QUERY, l, () -> {
            if (points == null || points.size() < 2) {
                throw new Fail(400, "A route needs two waypoints");
            }
            double speed = FleetState.root().optDouble("routeSpeedMps", 50 / 3.6), total = 0;
            JSONObject route = o("startAddress", "", "endAddress", "");
            JSONArray map = new JSONArray(), segments = new JSONArray();
            for (int i = 0; i < points.size(); i++) {
                double lat = points.get(i).first, lng = points.get(i).second;
                map.put(point(lat, lng));
                put(route, "north", i == 0 ? lat : Math.max(lat, route.optDouble("north")));
                put(route, "south", i == 0 ? lat : Math.min(lat, route.optDouble("south")));
                put(route, "east", i == 0 ? lng : Math.max(lng, route.optDouble("east")));
                put(route, "west", i == 0 ? lng : Math.min(lng, route.optDouble("west")));
                if (i + 1 < points.size()) {
                    double d = meters(lat, lng, points.get(i + 1).first, points.get(i + 1).second);
                    total += d;
                    segments.put(o("length", d, "duration", Math.round(d / speed * 1000), "instruction", "Head to waypoint " + (i + 2),
                            "roadName", "", "startLoc", point(lat, lng)));
                }
            }
            put(route, "length", total);
            put(route, "duration", Math.round(total / speed * 1000));
            put(route, "mapLocations", map);
            put(route, "segments", segments);
            return list(TLRoute.class, Collections.singletonList(route));
        });
    }

    @Implementation
    protected void SendAlert(String type, String message, TLCompletionListener l) {
        answer(COMPLETION, l, () -> add(arr("alerts"), o("id", nextId("alerts"), "type", type, "message", message,
                "identityId", me().optInt("id"), "orgIds", new JSONArray(myOrgs()), "time", System.currentTimeMillis())));
    }
}
