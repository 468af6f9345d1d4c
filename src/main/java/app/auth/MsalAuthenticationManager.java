package app.auth;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.activity.b_2;

import app.lifecycle.TripStartTask;
import app.ui3.CallbackTask;

import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.mivaren.apis.objects.TLCloudArea;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.apis.util.TLDigest;
import com.mivaren.apis.util.auth.TLAuthenticationHelpers;
import com.mivaren.apis.util.auth.TLAuthenticationManager;
import com.mivaren.apis.util.auth.TLAuthenticationResult;
import com.mivaren.internal.auth.AuthenticationClient;
import com.mivaren.internal.util.Cache;

import java.lang.ref.WeakReference;
import java.util.Locale;

/*
 * MsalAuthenticationManager implements TLAuthenticationManager on top of MSAL.
 * Its configuration and access token are kept in a Cache.
 */
public final class MsalAuthenticationManager extends TLAuthenticationManager {
    /**
     * These are static, so every manager instance shares them. The handlers are null until
     * startWorkerThread runs and again after release.
     */
    public static ISingleAccountPublicClientApplication msalApp = null;
    public static Handler mainHandler = null;

    /**
     * Handler to process messages on the MSAL worker thread.
     *
     * The worker thread is started on demand and quit by release(Context).
     */
    public static HandlerThread msalThread = null;
    public static Handler workerHandler = null;

    /**
     * Constructor.
     *
     * @param context       The app context.
     * @param apiKey        The API Key.
     * @param area          The cloud area, US or EU
     * @param user          The user identity.
     * @param eventListener The event listener.
     */
    public MsalAuthenticationManager(Context context, String apiKey, TLCloudArea area, String user, TripStartTask eventListener) {
        super(eventListener);

        // Only the application context is kept, and only weakly, so the manager never holds an
        // Activity.
        Context appContext = context.getApplicationContext();
        applicationContext = new WeakReference<>(appContext);
        // Validation comes after the context lookup, so a null context throws before the argument
        // checks.
        if (null == apiKey || apiKey.isEmpty()) {
            throw new IllegalArgumentException("apiKey null or empty");
        }

        if (null == user || user.isEmpty()) {
            throw new IllegalArgumentException("user null or empty");
        }

        _authResult = new TLAuthenticationResult(TLAuthenticationResult.State.none, "");

        sharedPrefs = new Cache(appContext);

        // check configuration vs old configuration
        String host = TLAuthenticationHelpers.Host(appContext);
        String hostPersonal = TLAuthenticationHelpers.HostPersonal(appContext, area);
        String newUserSig = UserSignature(apiKey, user);
        // This is null when no API key or user has been stored yet, so a first run takes the
        // new-user branch.
        String oldUserSig = UserSignature();

        if (newUserSig.equals(oldUserSig)) {
            // A stored host of null means no earlier configuration, so nothing is compared. A
            // changed host for the same user is only logged; initialization continues.
            if ((Host() != null && !host.equals(Host())) || (HostPersonal() != null && !hostPersonal.equals(HostPersonal()))) {
                String errorMsg = "Area (US/EU) or Target (PROD/STAGE) have changed but user is the same!";
                TLDiag.e(TAG, errorMsg);
            }
            TLDiag.i(TAG, "Init AuthMgr with the same user");
        } else {
            TLDiag.i(TAG, "Init AuthMgr with a new user");
        }

        // configure
        sharedPrefs.SetString(USER_MS_KEY, user);
        sharedPrefs.SetString(API_MS_KEY, apiKey);
        sharedPrefs.SetString(HOST_MS_KEY, host);
        sharedPrefs.SetString(HOST_PERSONAL_MS_KEY, hostPersonal);
        AccessToken(null);
        sharedPrefs.SetInt(IDENTITY_ID_MS_KEY, -1);
        sharedPrefs.SetLong(LAST_ATTEMPT_MS_KEY, 0L);
        sharedPrefs.SetBool(ACTIVATED_MS_KEY, false);

        // log
        String configMsg = "\nsig:" + UserSignature() + "\napiKey:***" + "\narea:" + area + "\nhost:" + Host() + "\nhostPersonal:" + HostPersonal() + "\n";
        TLDiag.i(TAG, "AuthMgr configuration: " + configMsg);
    }

    /**
     * Passes the authentication result to the manager's listener.
     */
    public static void notifyListener(MsalAuthenticationManager manager, TLAuthenticationResult authResult) {
        manager.listener.OnUpdateState(authResult);
    }

    /**
     * The platform token traded for the Microsoft sign-in: it is kept with its identity, the
     * account counts as activated, and the engine and the listener hear of it.
     */
    public final void onSsoToken(int identityId, String token, AuthenticationClient client) {
        AccessToken(token);
        sharedPrefs.SetInt(IDENTITY_ID_MS_KEY, identityId);
        sharedPrefs.SetBool(ACTIVATED_MS_KEY, true);
        client.OnUpdateToken(identityId, User(), token);
        OnUpdateStatus(new TLAuthenticationResult(TLAuthenticationResult.State.authenticated, "Authenticated"));
    }

    /**
     * The trade of the Microsoft token failed: the engine loses its token and the listener hears
     * an SSO error with the server's message.
     */
    public final void onSsoFailure(int statusCode, String message, AuthenticationClient client) {
        TLDiag.d(TAG, "loginSSO failure " + statusCode + ": " + message);
        AccessToken(null);
        client.OnUpdateToken(0, "", "");
        OnUpdateStatus(new TLAuthenticationResult(TLAuthenticationResult.State.sso_error, message));
    }

    /**
     * Starts the MSAL worker thread and creates both handlers if not done yet.
     */
    public static void startWorkerThread() {
        // mainHandler is created together with the worker, so both handlers are either null or
        // set.
        if (msalThread == null) {
            msalThread = new HandlerThread("msal thread", 10);
            msalThread.start();
            workerHandler = new Handler(msalThread.getLooper());
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /** The name the sign-in service uses for startWorkerThread. */
    public static void initThreads() {
        startWorkerThread();
    }

    /** The name the logout uses for release: the last MSAL task (sign-out) runs, then the thread quits. */
    public static void signOut(Context context) {
        release(context);
    }

    /**
     * Posts a last task with the context to the worker thread, then quits the thread
     * once its pending messages are handled and clears both handlers.
     */
    public static void release(Context context) {
        // The thread is started first so the final task always has a handler. quitSafely still
        // runs messages already queued, including that task, before the looper stops. Both
        // handlers are cleared at once, so posting through them fails until startWorkerThread runs
        // again.
        startWorkerThread();
        workerHandler.post(new b_2(15, context));
        HandlerThread thread = msalThread;
        if (thread != null) {
            thread.quitSafely();
            mainHandler = null;
            workerHandler = null;
            msalThread = null;
        }
    }

    /**
     * Posts this result to the listener on the main thread, unless it equals the last one.
     *
     * @param authResult service authentication result state.
     */
    public final void OnUpdateStatus(TLAuthenticationResult authResult) {
        // Results equal to the last one are dropped, so the listener only sees changes. The stored
        // value is a new instance built from authResult.
        if (_authResult.equals(authResult)) return;
        _authResult = new TLAuthenticationResult(authResult);

        Handler handler = mainHandler;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new CallbackTask(5, this, authResult));
    }

    @Override
    public final void OnInvalidToken(int statusCode, AuthenticationClient authClient) {
        // The cached token is cleared first, so AccessToken() returns null until a new one is
        // retrieved.
        AccessToken(null);
        RetrieveToken(authClient);
    }

    @Override
    public final synchronized void RetrieveToken(AuthenticationClient authClient) {
        // Restarts the worker thread if release ran or it was never started. The retrieval itself
        // runs on that thread.
        startWorkerThread();
        workerHandler.post(new CallbackTask(3, this, authClient));
    }

    /**
     * Update the access token string cached in sharedPrefs with accessToken param
     *
     * @param accessToken the new token, or null to clear it
     */
    public final void AccessToken(String accessToken) {
        this.sharedPrefs.SetString(MS_TOKEN_MS_KEY, accessToken);
    }

    /**
     * Returns cached value of MS_TOKEN_MS_KEY, contained in sharedPrefs
     *
     * @return Cached MS Access Token string
     */
    @Override
    public final synchronized String AccessToken() {
        return this.sharedPrefs.GetString(MS_TOKEN_MS_KEY);
    }

    /**
     * Return the signature of the stored API key and user
     *
     * @return UserSignature of the stored configuration
     */
    @Override
    public final String UserSignature() {
        return UserSignature(ApiKey(), User());
    }

    public static String UserSignature(String apiKey, String user) {
        // Returns null if either part is missing. For example, "Key" and "Bob" become "key|bob"
        // before SHA-256, so case differences give the same signature.
        if (null == apiKey || null == user) return null;
        String value = apiKey + "|" + user;
        value = value.toLowerCase(Locale.US);
        value = TLDigest.Sha256(value);
        return value;
    }

    @Override
    public final String ApiKey() {
        return this.sharedPrefs.GetString(API_MS_KEY);
    }

    /**
     * Host accessor override for MsalAuthenticationManager. Gets saved Host string from sharedPrefs
     */
    @Override
    public final String Host() {
        return this.sharedPrefs.GetString(HOST_MS_KEY);
    }

    /**
     * HostPersonal accessor override for MsalAuthenticationManager. Gets saved HostPersonal string
     * from sharedPrefs
     */
    @Override
    public final String HostPersonal() {
        return this.sharedPrefs.GetString(HOST_PERSONAL_MS_KEY);
    }

    @Override
    public final String User() {
        return this.sharedPrefs.GetString(USER_MS_KEY);
    }

    public TLAuthenticationResult _authResult;
    public final Cache sharedPrefs;
    public final WeakReference<Context> applicationContext;
    private final static String TAG = "MSALAuthenticationManager";
    private final static String USER_MS_KEY = "USER_MS_KEY";
    private final static String API_MS_KEY = "API_MS_KEY";
    private final static String HOST_MS_KEY = "HOST_MS_KEY";
    private final static String HOST_PERSONAL_MS_KEY = "HOST_PERSONAL_MS_KEY";
    private final static String MS_TOKEN_MS_KEY = "MS_TOKEN_MS_KEY";
    private final static String IDENTITY_ID_MS_KEY = "IDENTITY_ID_MS_KEY";
    private final static String LAST_ATTEMPT_MS_KEY = "LAST_ATTEMPT_MS_KEY";
    private final static String ACTIVATED_MS_KEY = "ACTIVATED_MS_KEY";

}
