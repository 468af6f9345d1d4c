/*
 * Base for model objects that keep their data in a JSON object and read fields from it on demand.
 * Subclasses are built from either a parsed object or raw text. Helpers read strings with null
 * handling, build typed lists through a JSONObject constructor, and parse time zones, UUIDs and
 * timestamps. Most failures are logged and replaced by defaults instead of being thrown.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TLBase {
    private static final String TAG = "TLBase";

    /**
     * Backing data shared with subclasses; an object passed to the constructor is stored, not
     * copied, so later outside changes show through the accessors.
     */
    protected JSONObject jsonObj;

    public TLBase() {
        jsonObj = new JSONObject();
    }

    /**
     * isNull is true both for a missing key and for a JSON null value, so both cases return
     * defVal.
     */
    public static String optString(JSONObject obj, String key, String defVal) {
        if (obj.isNull(key)) {
            return defVal;
        }
        return obj.optString(key, defVal);
    }

    /**
     * Reflectively calls c's constructor that takes a JSONObject, once for each element of the
     * array under strKey. Any failure is logged and the list built so far is returned. A missing
     * key or a class without such a constructor yields an empty list; a non-object element at
     * index 2 yields just the first two items.
     */
    public <T extends TLBase> ArrayList<T> GetObjectArray(String strKey, Class<T> c) {
        ArrayList<T> objectArr = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObj.getJSONArray(strKey);
            int length = jsonArray.length();
            Constructor<T> declaredConstructor = c.getDeclaredConstructor(JSONObject.class);
            for (int i = 0; i < length; i++) {
                objectArr.add(declaredConstructor.newInstance(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            TLDiag.w(TAG,"Failed to find field " + strKey, e);
        } catch (NoSuchMethodException e) {
            TLDiag.w(TAG,"Failed to find ctor class " + c, e);
        } catch (IllegalAccessException e) {
            TLDiag.w(TAG,"Failed to construct object", e);
        } catch (InstantiationException e) {
            TLDiag.w(TAG,"Failed to instantiate", e);
        } catch (InvocationTargetException e) {
            TLDiag.w(TAG,"Failed to invoke constructor", e);
        }
        return objectArr;
    }

    public TimeZone GetTimeZoneIfExist(String strKey) {
        return TLTimeZone.ParseTzIfExist(jsonObj.optString(strKey));
    }

    public SimpleTimeZone GetTimezone(String strKey, long timestamp) {
        return TLTimeZone.ParseTz(jsonObj.optString(strKey), timestamp);
    }

    /**
     * Throws IllegalArgumentException when the key is missing, since UUID.fromString rejects an
     * empty string.
     */
    public UUID GetUuid(String strKey) {
        return UUID.fromString(jsonObj.optString(strKey, ""));
    }

    public TLBase(JSONObject jsonObject) {
        jsonObj = jsonObject;
    }
    /**
     * Parse errors are logged, not thrown.
     */
    public TLBase(String strEvent) {
        try {
            jsonObj = new JSONObject(strEvent);
        } catch (JSONException e) {
            TLDiag.w(TAG, "Failed to create vehicle", e);
        }
    }

    public void SetTimezone(String strKey, TimeZone tz) {
        try {
            String strTz = TLTimeZone.ToSvrFmt(tz);
            jsonObj.put("timeZone", strTz);
        } catch (JSONException e) {
            TLDiag.w(TAG, "Failed to set timezone for " + strKey, e);
        }
    }

    public void SetUuid(String strKey, UUID uuid) {
        try {
            jsonObj.put(strKey, uuid.toString());
        } catch (JSONException e) {
            TLDiag.w(TAG, "Failed to set uuid for " + strKey, e);
        }
    }

    /**
     * Returns the live backing object; subclasses such as TLActivity override it to build a new
     * one.
     */
    public JSONObject ToJson() {
        return jsonObj;
    }

    public String ToJsonStr() {
        return ToJson().toString();
    }

    /**
     * Both timestamp accessors go through getTimeStamp, so either millisecond numbers or formatted
     * text are accepted.
     */
    public long CreatedAt() {
        return getTimeStamp("createdAt", "createdAtTimeZone");
    }

    public long UpdatedAt() {
        return getTimeStamp("updatedAt", "updatedAtTimeZone");
    }


    /**
     * Reads the value at the given key as epoch millis. If that gives nothing,
     * the same value is parsed as text in "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" format,
     * using the time zone stored under keyTzString when present.
     * Returns 0 when no timestamp can be obtained.
     * @param keyMillis key of the timestamp, either epoch millis or formatted text
     * @param keyTzString key of the optional time zone used for parsing the text form
     */
    public long getTimeStamp(String keyMillis, String keyTzString) {
        // A text value makes optLong fall back to 0, so both a stored 0 and a formatted string
        // continue on to the text parse.
        long millis = jsonObj.optLong(keyMillis, 0);
        if (millis != 0) return millis;

        String timeString = optString(jsonObj,  keyMillis, "");
        if (timeString.isEmpty()) return 0;

        try {
            // The trailing 'Z' is matched as a literal, not as a zone; without a zone key the text
            // is read in the JVM default time zone.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            // read timezone information
            TimeZone tz = GetTimeZoneIfExist(keyTzString);
            if (tz != null) {
                format.setTimeZone(tz);
            }
            // Any parse error, including text in another format, is swallowed and ends in the 0
            // below.
            Date parsed = format.parse(timeString);
            return parsed.getTime();
        } catch (Exception ignored) {
        }
        return 0;
    }
}
