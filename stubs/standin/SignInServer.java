/*
 * Serves sign-in requests from a loopback HTTP server on a free port, created on the first start()
 * and reused until stop(); start() also points the HTTP client's host and its system property at
 * that server, and stop() clears both. Each request's JSON body (an empty body reads as {}) and
 * its api-key header go to answer(), which picks a handler by path while holding the FleetState
 * class lock, so requests never change accounts, identities, groups or tokens at the same time. A
 * Fail becomes its own status, and any other runtime exception becomes 500, both replied as
 * {"error":{"code","message"}}.
 */
package standin;

import static standin.FleetState.Fail;
import static standin.FleetState.add;
import static standin.FleetState.all;
import static standin.FleetState.arr;
import static standin.FleetState.get;
import static standin.FleetState.nextId;
import static standin.FleetState.o;
import static standin.FleetState.put;
import static standin.FleetState.texts;
import static standin.FleetState.uuid;

import com.mivaren.apis.util.auth.TLAuthenticationHelpers;
import com.mivaren.internal.http.Client;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executors;

/**
 * Stand-in for the sign-in server that TLAuthenticationHelpers and TLDefaultAuthenticationManager
 * post to (login, multi-tenant login and register, SSO, easy-register, password reset): a small HTTP
 * server on loopback, with its accounts and apps in {@link FleetState}. {@link #start()} starts it
 * once and points the SDK's HTTP client at it. Refusals are 400/403/404/409 with {"error":{"message"}}
 * (no 401: the HTTP client loses the body of a 401 to a request with a body).
 */
public final class SignInServer {
    private static HttpServer server;

    private SignInServer() {
    }

    /** Starts the server (once) and returns its address, which the HTTP client now sends every request to. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot start the sign-in server", e);
            }
            server.createContext("/", SignInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "sign-in-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        String host = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        Client.SetHost(host);
        System.setProperty(Client.HOST_PROPERTY, host);
        return host;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            Client.SetHost(null);
            System.clearProperty(Client.HOST_PROPERTY);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            JSONObject body = FleetState.parse(read(ex.getRequestBody()));
            String apiKey = ex.getRequestHeaders().getFirst("api-key");
            synchronized (FleetState.class) {
                reply = answer(ex.getRequestURI().getPath(), apiKey, body);
            }
        } catch (Fail f) {
            status = f.code;
            reply = o("error", o("code", f.code, "message", f.getMessage()));
        } catch (RuntimeException e) {
            status = 500;
            reply = o("error", o("code", 500, "message", e.toString()));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        String s = out.toString("UTF-8");
        return s.isEmpty() ? "{}" : s;
    }

    private static JSONObject answer(String path, String apiKey, JSONObject body) {
        switch (path) {
            case "/v1/identity-login":
                return login(body, app(apiKey));
            case "/v1/multi-tenant/identity-login":
                return login(body, null);
            case "/v1/identity-easy-register": {
                JSONObject app = app(apiKey);
                if (app == null) {
                    throw new Fail(400, "Unknown api key");
                }
                JSONObject account = check(body);
                if (!member(account, app)) {
                    throw new Fail(400, "The account is not in this app");
                }
                return o("id", account.optInt("id"), "accessToken", FleetState.issueToken(account.optInt("id")),
                        "isClientActivated", app.optBoolean("isClientActivated", true));
            }
            case "/v1/multi-tenant/identity-register":
                return register(body, app(apiKey));
            case "/v1/multi-tenant/sso-identity-register":
                return sso(body, app(apiKey));
            case "/v1/identity-send-password-reset": {
                JSONObject account = FleetState.account(body.optString("username"));
                if (account == null) {
                    throw new Fail(404, "Unknown user " + body.optString("username"));
                }
                add(arr("passwordResets"), o("username", account.optString("username"), "time", System.currentTimeMillis()));
                return o("username", account.optString("username"));
            }
            default:
                throw new Fail(404, "No such endpoint " + path);
        }
    }

    private static JSONObject app(String apiKey) {
        return apiKey == null ? null : FleetState.find("apps", "key", apiKey);
    }

    /** The account named by the request, when its password matches and it is not disabled. */
    private static JSONObject check(JSONObject body) {
        JSONObject account = FleetState.account(body.optString("username"));
        if (account == null || !(account.has("password") ? account.optString("password").equals(body.optString("password"))
                : account.optBoolean("deepLink") && linkHashes(account).contains(body.optString("password")))) {
            throw new Fail(400, "Invalid username or password");
        }
        if (account.optBoolean("isDisabled")) {
            throw new Fail(403, "The account is disabled");
        }
        return account;
    }

    /**
     * A deep-link account signs in with a hash in place of a password: SHA-256 of "+", the app's key, the
     * username, the UTC year and "^", in Base64 (one for each app the account is in).
     */
    private static java.util.List<String> linkHashes(JSONObject account) {
        java.util.List<String> out = new java.util.ArrayList<>();
        int year = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getYear();
        for (JSONObject app : all("apps")) {
            if (member(account, app)) {
                String text = "+" + app.optString("key") + account.optString("username") + year + "^";
                try {
                    byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
                    out.add(Base64.getEncoder().encodeToString(digest));
                } catch (java.security.NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    /** An account without an "apps" list is in every app. */
    private static boolean member(JSONObject account, JSONObject app) {
        JSONArray apps = account.optJSONArray("apps");
        return apps == null || texts(apps, null).contains(app.optString("id"));
    }

    private static JSONObject login(JSONObject body, JSONObject onlyApp) {
        JSONObject account = check(body);
        return put(o("id", account.optInt("id")), "workspaces", workspaces(account, onlyApp));
    }

    private static JSONArray workspaces(JSONObject account, JSONObject onlyApp) {
        JSONArray out = new JSONArray();
        String token = FleetState.issueToken(account.optInt("id"));
        for (JSONObject app : all("apps")) {
            if (member(account, app) && (onlyApp == null || onlyApp == app)) {
                out.put(workspace(account, app, token));
            }
        }
        return out;
    }

    private static JSONObject workspace(JSONObject account, JSONObject app, String token) {
        JSONObject identity = get("identities", account.optInt("id"));
        JSONObject personal = identity != null && identity.optJSONObject("personal") != null ? identity.optJSONObject("personal") : new JSONObject();
        return o("app", o("id", app.optInt("id"), "key", app.optString("key"),
                        "personalDataHost", app.optString("personalDataHost", TLAuthenticationHelpers.HOST_PRD_US),
                        "scoringSystemTypeId", app.optString("scoringSystemTypeId", null)),
                "authorization", o("id", account.optInt("id"), "username", account.optString("username"),
                        "isConfirmed", account.optBoolean("isConfirmed", true), "isClientActivated", app.optBoolean("isClientActivated", true),
                        "accessToken", token, "ssoType", account.optString("ssoType", null)),
                "clientConfig", app.optJSONObject("clientConfig") != null ? app.optJSONObject("clientConfig") : FleetState.obj("clientConfig"),
                "theme", app.optJSONObject("theme") != null ? app.optJSONObject("theme") : new JSONObject(),
                "identityHuman", o("firstName", personal.optString("firstName"), "lastName", personal.optString("lastName"),
                        "isCustomer", identity != null && identity.optBoolean("isCustomer"), "isSdkMonitoring", account.optBoolean("isSdkMonitoring", true)));
    }

    /** A new account with its identity; a registration token that is a group's access code puts it in that group. */
    private static JSONObject register(JSONObject body, JSONObject app) {
        String username = body.optString("username", body.optString("externalId", ""));
        if (username.isEmpty() || body.optString("password").isEmpty()) {
            throw new Fail(400, "A username and a password are needed");
        }
        if (FleetState.account(username) != null) {
            throw new Fail(409, "The username " + username + " is taken");
        }
        JSONObject account = newAccount(username, body.optString("password", null), body.optString("firstName"), body.optString("lastName"), null, app);
        join(account, body.optString("registrationToken", null));
        JSONArray workspaces = workspaces(account, app);
        if (workspaces.length() == 0) {
            throw new Fail(400, "No app to register in");
        }
        return o("id", account.optInt("id"), "workspace", workspaces.opt(0));
    }

    private static JSONObject newAccount(String username, String password, String first, String last, String ssoType, JSONObject app) {
        int id = nextId("identities");
        JSONObject account = o("id", id, "username", username, "password", password, "ssoType", ssoType, "isConfirmed", true,
                "apps", app == null ? null : new JSONArray().put(app.optInt("id")));
        add(arr("accounts"), account);
        add(arr("identities"), o("id", id, "__typename", "IdentityHuman", "createdAt", System.currentTimeMillis(),
                "privateKeys", new JSONArray().put(uuid()), "personal", o("firstName", first, "lastName", last, "username", username),
                "orgProfiles", new JSONArray(), "groupIds", new JSONArray(), "phones", new JSONArray(), "addresses", new JSONArray(),
                "orgFields", new JSONArray(), "files", new JSONArray()));
        return account;
    }

    private static void join(JSONObject account, String code) {
        JSONObject identity = get("identities", account.optInt("id"));
        for (JSONObject g : all("groups")) {
            if (code != null && identity != null && code.equalsIgnoreCase(g.optString("accessCode"))) {
                identity.optJSONArray("groupIds").put(g.optInt("id"));
                JSONObject org = get("organizations", g.optInt("orgId"));
                identity.optJSONArray("orgProfiles").put(o("org", o("id", g.optInt("orgId"), "name", org == null ? "" : org.optString("name")),
                        "jobTitle", "", "externalId", ""));
            }
        }
    }

    /**
     * Signs in with an SSO access token (a JWT): the account named by its preferred_username (or
     * upn, email), made on first use. Answers as easy-register and as a login both.
     */
    private static JSONObject sso(JSONObject body, JSONObject app) {
        String[] parts = body.optString("ssoToken").split("\\.");
        JSONObject claims;
        try {
            claims = FleetState.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new Fail(400, "Invalid SSO token");
        }
        String username = claims.optString("preferred_username", claims.optString("upn", claims.optString("email", "")));
        if (username.isEmpty()) {
            throw new Fail(400, "The SSO token names no user");
        }
        JSONObject account = FleetState.account(username);
        if (account == null) {
            account = newAccount(username, null, claims.optString("given_name"), claims.optString("family_name"), body.optString("ssoType"), app);
            join(account, body.optString("registrationToken", null));
        }
        JSONArray workspaces = workspaces(account, null);
        return o("id", account.optInt("id"), "accessToken", FleetState.issueToken(account.optInt("id")),
                "isClientActivated", app == null || app.optBoolean("isClientActivated", true), "workspaces", workspaces);
    }
}
