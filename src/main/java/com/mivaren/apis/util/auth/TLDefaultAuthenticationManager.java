/*
 * Registers a user against a cloud service by posting a username and password to an easy-register
 * endpoint, and keeps the returned token, identity id and activation flag, plus the time of the
 * last successful registration, in a Cache. The constructor checks its inputs, stores user, api
 * key and hosts, and resets every other cached value. RetrieveToken uses that cached state to give
 * the client an unactivated marker, the cached token, or the result of a new registration.
 * Registration callbacks update the cache and report state changes to the listener on the main
 * thread, and OnInvalidToken clears the token and retries.
 */
package com.mivaren.apis.util.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;


import com.mivaren.apis.listeners.TLAuthenticationListener;
import com.mivaren.apis.objects.TLCloudArea;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.apis.util.TLDigest;
import com.mivaren.internal.auth.AuthenticationClient;
import com.mivaren.internal.http.Client;
import com.mivaren.internal.http.HttpCallback;
import com.mivaren.internal.util.Cache;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TLDefaultAuthenticationManager extends TLAuthenticationManager {

  private static final String TAG = "DefaultAuthMgr";

  /**
   * Sent to the client in place of a real token while the identity is not activated.
   */
  private static final String UNACTIVATED = "UNACTIVATED";

  public interface EasyRegisterCallback {
    /**
     * @param identityId UserId
     * @param isActivated If the identity is activated against an api key
     * @param accessToken Authentication Token
     */
    void onSuccess(int identityId, boolean isActivated, String accessToken);

    void onFail(int httpStatus, String error);
  }

  private static final String USER_KEY = "USER";
  private static final String TOKEN_KEY = "TOKEN";
  private static final String API_KEY = "API_KEY";
  private static final String HOST_KEY = "HOST_KEY";
  private static final String HOST_PERSONAL_KEY = "HOST_PERSONAL_KEY";
  private static final String IDENTITY_ID_KEY = "IDENTITY_ID";
  private static final String ACTIVATED_KEY = "ACTIVATED";
  private static final String LAST_ATTEMPT_KEY = "LAST_ATTEMPT";
  /**
   * 24 hours. After a registration that returned an unactivated identity, a new registration is
   * not tried until this much time has passed.
   */
  private static final long REACTIVATE_DELAY_MS = 86400000;

  /**
   * The password is held only in this field and is not written to the cache.
   */
  private final String pass;
  private final Cache cache;

  /**
   * The last status reported to the listener. It starts as none with an empty message, and
   * OnUpdateStatus compares against it to skip repeated notifications.
   */
  private TLAuthenticationResult authResult;

  public TLDefaultAuthenticationManager(Context context, String apiKey, TLCloudArea area,
      String user, String password, TLAuthenticationListener listener) {
    super(listener);

    // The Cache and the host lookups are built from the application context, not the caller's
    // context.
    context = context.getApplicationContext();

    if (apiKey == null || apiKey.isEmpty()) {
      throw new IllegalArgumentException("apiKey null or empty");
    }
    if (user == null || user.isEmpty()) {
      throw new IllegalArgumentException("user null or empty");
    }
    if (password == null || password.isEmpty()) {
      throw new IllegalArgumentException("password null or empty");
    }

    authResult = new TLAuthenticationResult(TLAuthenticationResult.State.none,"");

    cache = new Cache(context);

    final String host = TLAuthenticationHelpers.Host(context);
    final String hostPersonal = TLAuthenticationHelpers.HostPersonal(context, area);
    final String sig = UserSignature(apiKey, user);

    if (sig.equals(UserSignature())) {
      if ((Host() != null && !host.equals(Host())) ||
          (HostPersonal() != null && !hostPersonal.equals(HostPersonal()))) {
        TLDiag.e(TAG,
            "Area (US/EU) or Target (PROD/STAGE) have changed but user is the same!");
      }
      TLDiag.i(TAG, "Init AuthMgr with the same user");
    } else {
      TLDiag.i(TAG, "Init AuthMgr with a new user");
    }
    User(user);
    ApiKey(apiKey);
    Host(host);
    HostPersonal(hostPersonal);
    // These resets apply even for the same user. With activation false, last attempt 0 and no
    // token, the first RetrieveToken always goes to easy-register.
    AccessToken(null);
    IdentityId(-1);
    LastAttempt(0);
    Activated(false);

    TLDiag.i(TAG, "AuthMgr configuration: " + CurrentConfiguration(area));

    pass = password;
  }

  private boolean Activated() {
    return cache.GetBool(ACTIVATED_KEY);
  }

  private String CurrentConfiguration(TLCloudArea area) {
    return "\n" +
        "sig:" + UserSignature() + "\n" +
        "apiKey:" + ApiKey() + "\n" +
        "area:" + area + "\n" +
        "host:" + Host() + "\n" +
        "hostPersonal:" + HostPersonal() + "\n";
  }

  private int IdentityId() {
    return cache.GetInt(IDENTITY_ID_KEY);
  }

  private long LastAttempt() {
    return cache.GetLong(LAST_ATTEMPT_KEY);
  }

  /**
   * The copy becomes the new baseline. The post runs the listener on the main looper, whatever
   * thread the HTTP callback used.
   */
  private void OnUpdateStatus(TLAuthenticationResult newAuthResult){
    if(!authResult.equals(newAuthResult)){
      authResult = new TLAuthenticationResult(newAuthResult);
      Handler mainHandler = new Handler(Looper.getMainLooper());
      mainHandler.post( () -> notifyListener(this, newAuthResult));
    }
  }

  /**
   * Body of the task OnUpdateStatus posts.
   */
  public static void notifyListener(TLDefaultAuthenticationManager manager, TLAuthenticationResult result) {
    manager.listener.OnUpdateState(result);
  }

  /**
   * Get the user signature used by the manager to determine existing credentials
   */
  public static String UserSignature(String apiKey, String user) {
    if (apiKey == null || user == null) {
      return null;
    }
    // The user is lowercased with Locale.US, so "USER" and "user" under the same api key give the
    // same signature.
    return TLDigest.Sha256(apiKey + "|" + user.toLowerCase(Locale.US));
  }

  private void easyRegister(String apiKey, String host, String userId, String pw, EasyRegisterCallback eg) {
    // If building the JSON throws, the request goes out with the empty body.
    byte[] body = Client.EMPTY_BODY;
    try {
      final JSONObject req = new JSONObject();
      req.put("username", userId);
      req.put("password", pw);
      body = req.toString().getBytes();
    } catch (JSONException ignore) {
    }
    Client cli = Client.DefaultHttpClient();
    Context ctx = cli.requireContext();
    cli.Post(
        host + "/v1/identity-easy-register",Client.NO_PARAMS,
        TLAuthenticationHelpers.httpHeaders(ctx, apiKey), body,
        new HttpCallback() {
          @Override
          public void Call(int statusCode, String statusText, String body,
              Map<String, List<String>> headers) {
            try {
              // The body is parsed for every status. A non-JSON body goes to the catch and is
              // reported through onFail with the received status.
              final JSONObject response = new JSONObject(body);
              // Only 200 counts as success. If any of the three fields is missing, it throws and
              // ends in onFail with status 200.
              if (statusCode == 200) {
                final int userId = response.getInt("id");
                final String accessToken = response.getString("accessToken");
                final boolean isActivated = response.getBoolean("isClientActivated");
                eg.onSuccess(userId, isActivated, accessToken);
              } else {
                String msg = body;
                // The error message is taken from error.message when present, otherwise from the
                // raw body.
                final JSONObject error = response.optJSONObject("error");
                if (error != null) {
                  msg = error.optString("message", body);
                }
                eg.onFail(statusCode, msg);
              }
            } catch (JSONException ex) {
              // An empty body is replaced with the exception text, so onFail never gets an empty
              // message from this path.
              if (body.isEmpty()) {
                body = "JSONException: "+ex;
              }
              TLDiag.e(TAG, body);
              eg.onFail(statusCode, body);
            }
          }
        });
  }

  @Override
  public synchronized String AccessToken() {
    return cache.GetString(TOKEN_KEY);
  }

  @Override
  public String ApiKey() {
    return cache.GetString(API_KEY);
  }

  @Override
  public String Host() {
    return cache.GetString(HOST_KEY);
  }

  @Override
  public String HostPersonal() {
    return cache.GetString(HOST_PERSONAL_KEY);
  }

  @Override
  public void OnInvalidToken(int userId, AuthenticationClient client) {
    // Clearing the token skips the cached-token branch. An unactivated identity inside the retry
    // delay still gets UNACTIVATED.
    AccessToken(null);
    RetrieveToken(client);
  }

  @Override
  public void RetrieveToken(AuthenticationClient client) {
    TLDiag.d(TAG, "Retrieving token, activated: "+Activated()+
        " last attempt: "+ MsSinceLastAttempt());
    // A token cached for an unactivated identity is dropped here, so it is never returned as a
    // cached token.
    if (!Activated()) {
      AccessToken(null);
    }
    // Example: a registration at time T returns isActivated false. A call at T plus one hour gives
    // 3,600,000 < 86,400,000, so the client gets UNACTIVATED with no network call. A call at T
    // plus 25 hours registers again.
    if (Activated() == false && MsSinceLastAttempt() < REACTIVATE_DELAY_MS) {
      TLDiag.d(TAG, "Not activated and too soon since last try.");
      client.OnUpdateToken(IdentityId(), User(), UNACTIVATED);
    } else if (AccessToken() != null) {
      TLDiag.d(TAG, "Returning cached token");
      client.OnUpdateToken(IdentityId(), User(), AccessToken());
    } else {
      TLDiag.d(TAG, "Calling easy-register");

      easyRegister(ApiKey(), HostPersonal(), User(), pass,
          new EasyRegisterCallback() {

            @Override
            public void onFail(int httpStatus, String error) {
              TLDiag.e(TAG, "Register Failure: " + httpStatus + ", " + error);
              AccessToken(null);
              // On failure the client gets id 0 and an empty user and token.
              client.OnUpdateToken(0, "", "");
              TLAuthenticationResult.State state;
              // Status codes 400, 401 and 403 map to specific states, and any other status,
              // including 200 with a malformed body, becomes unspecified_error.
              switch (httpStatus){
                case 400:
                  state = TLAuthenticationResult.State.invalid_credentials;
                  break;
                case 401:
                  state = TLAuthenticationResult.State.pwd_expired;
                  break;
                case 403:
                  state = TLAuthenticationResult.State.user_disabled;
                  break;
                default:
                  state = TLAuthenticationResult.State.unspecified_error;
                  break;
              }
              TLAuthenticationResult result = new TLAuthenticationResult(state,error);
              OnUpdateStatus(result);
            }

            @Override
            public void onSuccess(int identityId, boolean isActivated, String accessToken) {
              TLDiag.d(TAG,
                  "Register success returning token, activate " + isActivated);
              AccessToken(accessToken);
              IdentityId(identityId);
              Activated(isActivated);
              // The attempt time is set only here, on success, so failed registrations are never
              // throttled by the retry delay.
              LastAttempt(System.currentTimeMillis());
              // This reads back the flag that was just written.
              if (Activated()) {
                client.OnUpdateToken(IdentityId(), User(), accessToken);
                OnUpdateStatus(new TLAuthenticationResult(TLAuthenticationResult.State.authenticated, "Authenticated"));
              } else {
                // The real token stays cached, but the next RetrieveToken clears it because
                // activation is false.
                client.OnUpdateToken(IdentityId(), User(), UNACTIVATED);
                OnUpdateStatus(new TLAuthenticationResult(TLAuthenticationResult.State.unactivated, "Unactivated token, apiKey has reached its limit"));
              }
            }
          });
    }
  }

  @Override
  public String User() {
    return cache.GetString(USER_KEY);
  }

  private void AccessToken(String value) {
    cache.SetString(TOKEN_KEY, value);
  }

  private void Activated(boolean value) {
    cache.SetBool(ACTIVATED_KEY, value);
  }

  private void ApiKey(String value) {
    cache.SetString(API_KEY, value);
  }

  private void Host(String value) {
    cache.SetString(HOST_KEY, value);
  }

  private void HostPersonal(String value) {
    cache.SetString(HOST_PERSONAL_KEY, value);
  }

  private void IdentityId(int value) {
    cache.SetInt(IDENTITY_ID_KEY, value);
  }

  private void LastAttempt(long value) {
    cache.SetLong(LAST_ATTEMPT_KEY, value);
  }

  private void User(String value) {
    cache.SetString(USER_KEY, value);
  }

  @Override
  public String UserSignature() {
    // Uses the currently cached api key and user, and returns null when either is null.
    return UserSignature(ApiKey(), User());
  }

  private long MsSinceLastAttempt() {
    // After the constructor stores 0, this equals the current epoch time, far above the 24-hour
    // delay.
    return System.currentTimeMillis() - LastAttempt();
  }
}
