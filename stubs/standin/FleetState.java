package standin;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the fleet server's data, which the native engine library ("engine") and the sign-in
 * server reach over the network; neither can be had, so both stand-ins keep one JSON document in
 * the process. Its start is the JSON file the system property {@value #PROPERTY} names (none: an
 * empty state); what the app writes stays in it until the process ends or {@link #load} runs.
 * Top-level keys are lists of the objects the server would send (keys as the TL* result objects
 * read them): accounts, apps, identities, organizations, groups, schedules, expectedSchedules,
 * overrides, vehicles, vehicleClasses, vehicleMakes, vehicleTypes, vehicleIdentities,
 * identityFieldConfigs, orgFieldConfigs, jobs, jobLogs, comments, jobTemplates, trips, locations,
 * telematicsEvents, telematicsAlarmRules, ranks, stats, ivmsPersonal, ivmsGroup,
 * geoFenceCollections, geoFences, regions, alerts, devices, passwordResets; objects clientConfig
 * and sdk. Callers hold the class lock while they read or change it.
 */
public final class FleetState {
    public static final String PROPERTY = "talvolia.state";

    private static JSONObject root;
    /** Access tokens the sign-in server issued, to the account id they stand for. */
    private static final Map<String, Integer> tokens = new HashMap<>();

    private FleetState() {
    }

    /** A failure the server answers with: the code and message reach OnFail / the HTTP reply. */
    public static final class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Replaces the state with the JSON file at path (null or empty: an empty state). */
    public static synchronized void load(String path) {
        tokens.clear();
        if (path == null || path.isEmpty()) {
            root = new JSONObject();
            return;
        }
        try {
            root = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the state " + path, e);
        }
    }

    static synchronized JSONObject root() {
        if (root == null) {
            load(System.getProperty(PROPERTY));
        }
        return root;
    }

    /** The top-level list under key, made empty when the state has none. */
    static synchronized JSONArray arr(String key) {
        JSONArray a = root().optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            put(root(), key, a);
        }
        return a;
    }

    /** A copy of the top-level list under key, for a reader outside the stand-ins (tests, the start command). */
    public static synchronized JSONArray copyOf(String key) {
        try {
            return new JSONArray(arr(key).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized JSONObject obj(String key) {
        JSONObject o = root().optJSONObject(key);
        if (o == null) {
            o = new JSONObject();
            put(root(), key, o);
        }
        return o;
    }

    static synchronized List<JSONObject> all(String key) {
        return objects(arr(key));
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    /** The entry of a list (top-level key or the array itself) whose field (a dotted path) equals value, as text. */
    static synchronized JSONObject find(Object list, String field, Object value) {
        return pick(objects(list instanceof JSONArray ? (JSONArray) list : arr((String) list)), field, value);
    }

    static JSONObject pick(List<JSONObject> list, String field, Object value) {
        for (JSONObject o : list) {
            if (value != null && String.valueOf(value).equals(text(o, field))) {
                return o;
            }
        }
        return null;
    }

    static JSONObject get(String key, Object id) {
        return find(key, "id", id);
    }

    static JSONObject need(String key, Object id, String what) {
        JSONObject o = get(key, id);
        if (o == null) {
            throw new Fail(404, what + " " + id + " not found");
        }
        return o;
    }

    /** Removes the entries of the list whose field (a dotted path) equals value; true when one was removed. */
    static synchronized boolean remove(Object list, String field, Object value) {
        JSONArray a = list instanceof JSONArray ? (JSONArray) list : arr((String) list);
        boolean removed = false;
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value != null && String.valueOf(value).equals(text(o, field))) {
                a.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /** One more than the highest numeric id in the list. */
    static synchronized int nextId(Object list) {
        int max = 0;
        for (JSONObject o : objects(list instanceof JSONArray ? (JSONArray) list : arr((String) list))) {
            max = Math.max(max, o.optInt("id", 0));
        }
        return max + 1;
    }

    static String uuid() {
        return UUID.randomUUID().toString();
    }

    /** A JSON object from alternating keys and values; null values are left out. */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
        } catch (JSONException e) {
            throw new Fail(400, "Bad value for " + key + ": " + value);
        }
        return o;
    }

    static JSONArray add(JSONArray a, Object value) {
        a.put(value);
        return a;
    }

    /** A map point: [lat, lng]. */
    static JSONArray point(double lat, double lng) {
        try {
            return new JSONArray().put(lat).put(lng);
        } catch (JSONException e) {
            throw new Fail(400, "Bad point " + lat + ", " + lng);
        }
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            throw new Fail(400, "Malformed JSON: " + json);
        }
    }

    /** The value at a dotted path ("org.id"), or null. */
    static Object at(JSONObject o, String path) {
        Object v = o;
        for (String part : path.split("\\.")) {
            if (!(v instanceof JSONObject) || ((JSONObject) v).isNull(part)) {
                return null;
            }
            v = ((JSONObject) v).opt(part);
        }
        return v;
    }

    static String text(JSONObject o, String path) {
        Object v = at(o, path);
        return v == null ? "" : String.valueOf(v);
    }

    /** The texts of a JSON array (or of one field of its objects). */
    static List<String> texts(JSONArray a, String field) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            Object v = a.opt(i);
            v = field == null ? v : v instanceof JSONObject ? at((JSONObject) v, field) : null;
            if (v != null) {
                out.add(String.valueOf(v));
            }
        }
        return out;
    }

    /** True when filter is null or empty, or holds value (compared as text). */
    static boolean in(Collection<?> filter, Object value) {
        if (filter == null || filter.isEmpty()) {
            return true;
        }
        for (Object f : filter) {
            if (f != null && String.valueOf(f).equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    static boolean contains(String hay, String needle) {
        return needle == null || needle.isEmpty()
                || (hay != null && hay.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT)));
    }

    /** Builds the result object the app reads from a copy of o, through its JSON constructor (some are private). */
    static <T> T make(Class<T> c, JSONObject o) {
        try {
            Constructor<T> ctor;
            Object arg = o.toString();
            try {
                ctor = c.getDeclaredConstructor(String.class);
            } catch (NoSuchMethodException e) {
                ctor = c.getDeclaredConstructor(JSONObject.class);
                arg = copy(o);
            }
            ctor.setAccessible(true);
            return ctor.newInstance(arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + c.getName(), e);
        }
    }

    static <T> ArrayList<T> make(Class<T> c, Collection<JSONObject> items) {
        ArrayList<T> out = new ArrayList<>();
        for (JSONObject o : items) {
            out.add(make(c, o));
        }
        return out;
    }

    // Accounts and tokens, shared by the sign-in server and the engine.

    static synchronized JSONObject account(String username) {
        for (JSONObject a : all("accounts")) {
            if (username != null && username.equalsIgnoreCase(a.optString("username"))) {
                return a;
            }
        }
        return null;
    }

    static synchronized String issueToken(int accountId) {
        String token = uuid();
        tokens.put(token, accountId);
        return token;
    }

    /** The account an issued token stands for, or null. */
    static synchronized JSONObject accountForToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : get("accounts", id);
    }

    static synchronized void forgetTokens(int accountId) {
        tokens.values().removeIf(id -> id == accountId);
    }
}
