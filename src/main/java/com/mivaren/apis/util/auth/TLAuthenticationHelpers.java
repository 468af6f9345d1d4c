/*
 * Sends password login, multi-tenant login, SSO, registration and password-reset requests to an
 * auth host chosen from the app's build target and, for some calls, a cloud area. Each request
 * method captures a handler from HandlerUtils on the calling thread, builds a JSON body and posts
 * it through the default Client with headers from httpHeaders. The reply lambda passes status and
 * body to handleResponse, which parses the JSON and posts one onSuccess or onFail to that handler.
 * Host selection reads the target from the app's manifest meta-data through getApplicationInfo, so
 * a package lookup failure surfaces as an unchecked exception before any request is sent.
 */
package com.mivaren.apis.util.auth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import androidx.activity.h_2;

import com.mivaren.apis.objects.TLCloudArea;
import com.mivaren.apis.objects.TLCloudTarget;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.internal.http.Client;
import com.mivaren.internal.http.HttpCallback;
import com.mivaren.internal.objects.TLData;
import com.mivaren.internal.util.HandlerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TLAuthenticationHelpers {

    /**
     * Receives the outcome of a request; handleResponse posts one of these for each reply it is
     * given.
     */
    public interface RequestCallback<T> {

        void onFail(int status, String message);
        void onSuccess(T result);
    };

    /**
     * areaFromPersonalHost compares against these same constants, so changing one changes both
     * host selection and area lookup.
     */
    public static final String HOST_PRD_US = "https://auth.example";
    public static final String HOST_PRD_EU = "https://auth.eu.example";
    public static final String HOST_STG_US = "https://auth-stage.example";
    public static final String HOST_STG_EU = "https://auth-stage.eu.example";

    private static final String TAG = "TLAuthenticationHelpers";

    /**
     * Picks the US host for the current target, so the calls that use it never reach an EU host;
     * Target as shown yields only STG or PRD, so the default branch is not reached from here.
     */
    public static String Host(Context appContext) {
        switch (Target(appContext)) {
            case STG: return HOST_STG_US;
            case PRD: return HOST_PRD_US;
            default: throw new RuntimeException("Unknown Target");
        }
    }

    /**
     * Picks the host from target and area, e.g. STG with EU gives HOST_STG_EU and PRD with US
     * gives HOST_PRD_US. A null area makes the inner enum switch throw NullPointerException.
     */
    public static String HostPersonal(Context context, TLCloudArea area) {
        switch (Target(context)) {
            case STG:
                switch (area) {
                    case EU: return HOST_STG_EU;
                    case US: return HOST_STG_US;
                    default: throw new RuntimeException("Unknown Area");
                }
            case PRD:
                switch (area) {
                    case EU: return HOST_PRD_EU;
                    case US: return HOST_PRD_US;
                    default: throw new RuntimeException("Unknown Area");
                }

            default:
                throw new RuntimeException("Unknown Target");
        }
    }

    /**
     * Only a meta-data value equal to STG's name selects staging; any other value, including an
     * absent entry, falls back to PRD.
     */
    public static TLCloudTarget Target(final Context appContext) {
        final String targetMeta = getApplicationInfo(appContext).metaData.getString("com.mivaren.target");
        return TLCloudTarget.STG.toString().equals(targetMeta) ? TLCloudTarget.STG : TLCloudTarget.PRD;
    }

    /**
     * Checks in order whether each constant ends with the given string, EU hosts before US ones,
     * so a string matching tails of both resolves to EU. Null defaults to US, and a string no
     * constant ends with throws. For example, passing HOST_STG_US fails the first three checks and
     * matches the last, giving US.
     */
    public static TLCloudArea areaFromPersonalHost(String theHost) {
        if (theHost == null) {
            return TLCloudArea.US;
        }

        if (HOST_PRD_EU.endsWith(theHost)) {
            return TLCloudArea.EU;
        }

        if (HOST_STG_EU.endsWith(theHost)) {
            return TLCloudArea.EU;
        }

        if (HOST_PRD_US.endsWith(theHost)) {
            return TLCloudArea.US;
        }

        if (HOST_STG_US.endsWith(theHost)) {
            return TLCloudArea.US;
        }

        throw new RuntimeException("Unknown Host");
    }

    /**
     * Resolves the {@link ApplicationInfo} for the specified {@link Context}
     * @param context the {@link Context} to resolve the info from
     * @return the related {@link ApplicationInfo}
     */
    private static ApplicationInfo getApplicationInfo(Context context) {
        // Branches on the runtime SDK level between the API 33 overload and the older deprecated
        // one; Target reads its meta-data from the result.
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            ? getApplicationInfo33(context)
            : getApplicationInfoPre33(context);
    }

    /**
     * Gets the {@link ApplicationInfo} on android version 33+
     * @param context the context to use
     * @return the {@link ApplicationInfo}; throws if it cannot be read
     */
    private static ApplicationInfo getApplicationInfo33(final Context context) {
        // A missing own package becomes IllegalStateException and any other failure is rethrown as
        // RuntimeException with its cause, so callers such as Host see only unchecked exceptions.
        try {
            final PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(context.getPackageName(), h_2.d());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to read package info missing");
        } catch (Exception e) {
            throw new RuntimeException("Package manager has died", e);
        }
    }

    /**
     * Gets the {@link ApplicationInfo} pre android version 33
     * @param context the context to use
     * @return the {@link ApplicationInfo}; throws if it cannot be read
     */
    private static ApplicationInfo getApplicationInfoPre33(final Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is requested so that metaData is filled in for Target.
            @SuppressWarnings("deprecation")
            ApplicationInfo info =  packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to read package info missing");
        } catch (Exception e) {
            throw new RuntimeException("Package manager has died", e);
        }
    }

    /**
     * Only status 200 counts as success and passes the whole parsed body; any other status reports
     * error.message from the body when present, else the transport message. A body that does not
     * parse as a JSON object, on any status, is logged and reported with status -1.
     */
    public static void handleResponse(Handler yourHandler, int status, String message, String string, RequestCallback<JSONObject> callback) {
        try {
            JSONObject responseJson = new JSONObject(string);

            // For example, status 401 with body {"error":{"message":"Bad password"}} gives
            // onFail(401, "Bad password"), while status 201 with body {} gives onFail(201,
            // message).
            if (status == 200) {
                yourHandler.post(()-> notifySuccess(callback, responseJson));
            } else {
                JSONObject errorJson = responseJson.optJSONObject("error");
                String retMessage = message;
                if (errorJson != null) {
                    retMessage = errorJson.optString("message", message);
                }
                // Copied into an effectively final variable so the posted lambda can capture it.
                final String theMessage = retMessage;
                yourHandler.post(() -> notifyFailure(callback, status, theMessage));
            }
        } catch (JSONException e) {
            String error = "Parsing error: " + e;
            TLDiag.e(TAG, error);
            yourHandler.post(() -> notifyGenericFailure(callback, error));
        }
    }

    /**
     * Builds a fresh map per call with the API key, device id, OS name and version and a fixed SDK
     * version string; every request method here sends these headers.
     */
    public static Map<String, String> httpHeaders(Context context, String apiKey) {
        HashMap<String, String> httpHeaders = new HashMap<>();
        httpHeaders.put("Content-Type", "application/json");
        httpHeaders.put("api-key", apiKey);
        httpHeaders.put("deviceUUID", TLData.DeviceId(context));
        httpHeaders.put("OSName", TLData.getOsName());
        httpHeaders.put("OSVersion", TLData.getOsVersion());
        httpHeaders.put("sdkVersion", "22.1.23062602");
        return httpHeaders;
    }

    /**
     * Password login against the personal host for area. If building the JSON throws, the
     * exception is swallowed and the empty body is sent. The handler is taken before the network
     * call so the callback is posted to it whatever thread the Client replies on.
     */
    public static void login(String apiKey, TLCloudArea area, String username, String password, RequestCallback<JSONObject> callback) {
        Handler yourHandler = HandlerUtils.currentHandler();
        byte[] body = Client.EMPTY_BODY;
        try{
            JSONObject jRequest = new JSONObject();
            jRequest.put("username", username);
            jRequest.put("password", password);

            body = jRequest.toString().getBytes();
        } catch (JSONException ignored) {}

        Client theClient = Client.DefaultHttpClient();
        // Needed both for the host, through the manifest target, and for the device id header.
        Context context = theClient.requireContext();

        String url = HostPersonal(context, area) + "/v1/identity-login";
        theClient.Post(
            url,
            Client.NO_PARAMS,
            httpHeaders(context, apiKey),
            body,
            (status, message, output, responseHeaders) -> {
                handleResponse(yourHandler, status, message, output, callback);
            }
        );
    }

    /**
     * Same flow as login, but always against the target's US host through Host, with no area
     * choice.
     */
    public static void loginMT(String apiKey, String username, String password, RequestCallback<JSONObject> callback) {
        Handler yourHandler = HandlerUtils.currentHandler();
        byte[] body = Client.EMPTY_BODY;
        try{
            JSONObject jRequest = new JSONObject();
            jRequest.put("username", username);
            jRequest.put("password", password);

            body = jRequest.toString().getBytes();
        } catch (JSONException ignored) {}

        Client theClient = Client.DefaultHttpClient();
        Context appContext = theClient.requireContext();

        String url = Host(appContext) + "/v1/multi-tenant/identity-login";
        theClient.Post(
                url,
                Client.NO_PARAMS,
                httpHeaders(appContext, apiKey),
                body,
                (status, message, output, responseHeaders) -> {
                    handleResponse(yourHandler, status, message, output, callback);
                }
        );
    }

    /**
     * Posts to the multi-tenant SSO registration path on the US host; registrationToken is put in
     * the JSON only when non-null, otherwise the key is absent.
     */
    public static void loginSSO(String apiKey, String ssoType, String ssoToken, String registrationToken, RequestCallback<JSONObject> callback) {
        Handler yourHandler = HandlerUtils.currentHandler();
        byte[] body = Client.EMPTY_BODY;
        try{
            JSONObject jRequest = new JSONObject();
            jRequest.put("ssoType", ssoType);
            jRequest.put("ssoToken", ssoToken);

            if (registrationToken != null) {
                jRequest.put("registrationToken", registrationToken);
            }

            body = jRequest.toString().getBytes();
        } catch (JSONException ignored) {}

        Client theClient = Client.DefaultHttpClient();
        Context appContext = theClient.requireContext();

        String url = Host(appContext) + "/v1/multi-tenant/sso-identity-register";
        theClient.Post(
            url,
            Client.NO_PARAMS,
            httpHeaders(appContext, apiKey),
            body,
            (status, message, output, responseHeaders) -> {
                handleResponse(yourHandler, status, message, output, callback);
            }
        );
    }

    /**
     * Each field goes into the JSON only when non-null, so a request made with withExternalId
     * sends externalId but no username key, and the reverse for withUsername.
     */
    public static void registerMT(String apiKey, TLAuthenticationRegisterRequest request, RequestCallback<JSONObject> callback) {
        Handler yourHandler = HandlerUtils.currentHandler();
        byte[] body = Client.EMPTY_BODY;
        try{
            JSONObject jRequest = new JSONObject();
            if (request.getExternalId() != null) {
                jRequest.put("externalId", request.getExternalId());
            }
            if (request.getUsername() != null) {
                jRequest.put("username", request.getUsername());
            }
            if (request.getPassword() != null) {
                jRequest.put("password", request.getPassword());
            }
            if (request.getFirstName() != null) {
                jRequest.put("firstName", request.getFirstName());
            }
            if (request.getLastName() != null) {
                jRequest.put("lastName", request.getLastName());
            }
            if (request.getLanguageId() != null) {
                jRequest.put("languageId", request.getLanguageId());
            }
            if (request.getRegistrationToken() != null) {
                jRequest.put("registrationToken", request.getRegistrationToken());
            }

            body = jRequest.toString().getBytes();
        } catch (JSONException ignored) {}

        Client theClient = Client.DefaultHttpClient();
        Context appContext = theClient.requireContext();

        String url = Host(appContext) + "/v1/multi-tenant/identity-register";
        theClient.Post(
                url,
                Client.NO_PARAMS,
                httpHeaders(appContext, apiKey),
                body,
                (status, message, output, responseHeaders) -> {
                    handleResponse(yourHandler, status, message, output, callback);
                }
        );
    }

    /**
     * Sends userId under the username key to the personal host for area.
     */
    public static void sendPasswordReset(String apiKey, TLCloudArea area, String userId, RequestCallback<JSONObject> callback) {
        Handler yourHandler = HandlerUtils.currentHandler();
        byte[] body = Client.EMPTY_BODY;
        try{
            JSONObject jRequest = new JSONObject();
            jRequest.put("username", userId);
            body = jRequest.toString().getBytes();
        } catch (JSONException ignored) {}

        Client theClient = Client.DefaultHttpClient();
        Context appContext = theClient.requireContext();

        String url = HostPersonal(appContext, area) + "/v1/identity-send-password-reset";
        theClient.Post(
            url,
            Client.NO_PARAMS,
            httpHeaders(appContext, apiKey),
            body,
            (status, message, output, responseHeaders) -> {
                handleResponse(yourHandler, status, message, output, callback);
            }
        );
    }

    /**
     * Uses -1 as the status so parse failures can be told apart from the HTTP statuses passed by
     * notifyFailure.
     */
    public static void notifyGenericFailure(RequestCallback callback, String error) {
        callback.onFail(-1, error);
    }

    public static void notifyFailure(RequestCallback callback, int status, String message) {
        callback.onFail(status, message);
    }

    public static void notifySuccess(RequestCallback callback, JSONObject response) {
        callback.onSuccess(response);
    }
}
