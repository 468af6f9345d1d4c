/*
 * Gathers descriptive and identifying values about the app and device once, at construction, into
 * public final strings. The constructor reads the package name, the serialized launch options, a
 * JSON snapshot of public build fields, sensor getter values and the telephony device id. It then
 * adds an MD5 digest of that snapshot, a UUID derived from android_id, and the OS name and API
 * level. The snapshot is built by reflection: GetFields reads the public fields of a class, and
 * GetGetters calls the public no-argument get methods of each sensor. A failed lookup falls back
 * to an empty value instead of aborting construction.
 */
package com.mivaren.internal.objects;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.mivaren.BuildConfig;
import com.mivaren.apis.objects.TLLaunchOptions;
import com.mivaren.apis.util.TLDiag;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

public class TLData {
    private static final String TAG = "AndroidData";
    private static final String LOG_AREA = "TLData";

    public final String appId;
    public final String launchOptions;
    public final String deviceInfo;
    public final String deviceInfoMd5;
    public final String deviceId;
    public final String devName;
    public final String devModel;
    public final String osName;
    public final String osVersion;
    public final String telephonyId;
    public final String adId;
            
    public TLData(Context context, TLLaunchOptions launchOptions) {
        this.appId = context.getPackageName();
        // A null options object gives an empty string rather than null.
        this.launchOptions = (launchOptions != null) ? launchOptions.jsonString() : "";
        this.deviceInfo = this.DevInfo(context);
        // This must run after deviceInfo is assigned, because the digest is taken over that JSON
        // text. Any change to the keys or values DevInfo produces also changes this digest.
        this.deviceInfoMd5 = this.Md5(this.deviceInfo);
        this.deviceId = DeviceId(context);
        // Always empty here, like adId below.
        this.devName = "";
        this.devModel = Build.MANUFACTURER + " " + Build.MODEL;
        this.osName = TLData.getOsName();
        this.osVersion = TLData.getOsVersion();
        this.telephonyId = TelephonyId(context);
        this.adId = "";
    }

    /**
     * A JSONException stops filling at the failing key. Keys already put stay, and the partial
     * object is still returned as text. TelephonyId is called again here, separately from the
     * telephonyId field.
     */
    private String DevInfo(Context context) {
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("OS", "Android");
            infoJson.put("TelephonyId", TelephonyId(context));
            infoJson.put("BuildConfig", this.GetFields(BuildConfig.class));
            infoJson.put("Build", this.GetFields(Build.class));
            infoJson.put("Version", this.GetFields(Build.VERSION.class));
            infoJson.put("Sensors", this.GetSensors(context));
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        return infoJson.toString();
    }

    /**
     * Keys are sensor names, so when two sensors report the same name only the later one's getters
     * remain, because JSONObject.put replaces. Returns an empty object if the sensor service is
     * unavailable. A JSONException stops the loop but keeps the sensors already added.
     */
    private JSONObject GetSensors(Context context) {
        JSONObject sensorJson = new JSONObject();
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            try {
                List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
                for (Sensor s : sensorList) {
                    sensorJson.put(s.getName(), this.GetGetters(s));
                }
            }
            catch (JSONException ex) {
                TLDiag.w(TAG, "Error creating json");
            }
        }
        return sensorJson;
    }

    private JSONObject GetGetters(Object object) {
        List<String> excludeGetters = new ArrayList<>();
        return this.GetGetters(object, excludeGetters);
    }

    private JSONObject GetGetters(Object object, List<String> excludeGetters) {
        Class cls = object.getClass();
        // getDeclaredMethods lists only the methods declared on the runtime class itself. Getters
        // defined only in a superclass are therefore skipped.
        Method[] methods = cls.getDeclaredMethods();
        JSONObject getterJson = new JSONObject();

        for (Method m : methods) {
            // Key is the method name without its "get" prefix
            String name = m.getName().substring(3);

            if (this.IsGetter(m) && !this.ShouldExclude(name, excludeGetters)) {
                String value = "";
                try {

                    Class<?> returnType = m.getReturnType();
                    // Each getter is invoked with no arguments. Anything it throws, including
                    // reflection errors, is caught below and stored as an empty string.
                    Object obj = m.invoke(object);

                    // A null result becomes "", a String is kept as it is, and any other type uses
                    // toString; for example, a float 9.8 becomes "9.8".
                    if (obj == null) {
                        value = "";
                    }
                    else if (returnType.equals(String.class)) {
                        value = (String) obj;
                    }
                    else {
                        value = obj.toString();
                    }

                    if (value == null) {
                        value = "";
                    }
                }
                catch (Exception ex) {
                    value = "";
                }

                try {
                    getterJson.put(name, value);
                }
                catch (JSONException ex) {
                    TLDiag.w(TAG, "Error creating json");
                }
            }
        }
        return getterJson;
    }

    /**
     * Accepts public, parameterless methods whose names begin with "get", except those starting
     * with "getUAField" or "getMmsU". For example, getVendor() passes and is stored under the key
     * "Vendor".
     */
    private boolean IsGetter(Method method) {
       return  Modifier.isPublic(method.getModifiers()) &&
               method.getName().startsWith("get") &&
               !method.getName().startsWith("getUAField") &&
               !method.getName().startsWith("getMmsU") &&
               method.getParameterTypes().length == 0;
    }

    /**
     * This is a prefix match: an entry "Max" would exclude both "MaxDelay" and "MaximumRange". The
     * one-argument GetGetters passes an empty list, so nothing is excluded.
     */
    private boolean ShouldExclude(String name, List<String> excludeGetters) {
        for (String s : excludeGetters) {
            if (name.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a name-based UUID from android_id, so the value stays the same as long as android_id
     * does. The random UUID is kept if android_id is null or the encoding lookup throws. The result is 36
     * upper-case characters.
     */
    public static String DeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        UUID uuid = UUID.randomUUID();
        try {
            if (androidId != null)
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return uuid.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * Hashes the input's bytes in the platform default charset and Base64-encodes the 16-byte
     * digest. The DEFAULT flag appends a line break, so the result is 24 characters plus a
     * newline. Any exception yields an empty string.
     */
    private String Md5(String input)
    {
        try{
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] inputBytes;
            inputBytes = input.getBytes();
            digest.update(inputBytes);
            byte[] digestBytes = digest.digest();
            input = Base64.encodeToString(digestBytes, Base64.DEFAULT);
            return input;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * Reads public fields with f.get(null), which works for static fields; for an instance field
     * it throws, and that field is logged and left out. Null values are stored as empty strings.
     * Other values are put as objects, so numbers stay numeric in the JSON.
     */
    private JSONObject GetFields(Class cls) {
        Field[] fields = cls.getDeclaredFields();
        JSONObject fieldsJson = new JSONObject();
        for (Field f : fields) {
            if (Modifier.isPublic(f.getModifiers())) {
                Object value = null;
                try {
                    value = f.get(null);
                    if (value == null)
                        fieldsJson.put(f.getName(), "");
                    else
                        fieldsJson.put(f.getName(), value);
                }
                catch (JSONException ex) {
                    TLDiag.w(TAG, "Error creating json");
                }
                catch (Exception ex) {
                    TLDiag.w(LOG_AREA, "Error getting fields: " + ex);
                }
            }
        }
        return fieldsJson;
    }

    public static String getOsName() {
        return "Android";
    }

    /**
     * Returns the API level as decimal text; for example, SDK_INT 33 gives "33".
     */
    public static String getOsVersion() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted, when the service is missing, or when
     * getDeviceId throws. Otherwise it returns whatever getDeviceId returns, which may be null.
     */
    private static String TelephonyId(Context context) {
        String imei = "";
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TLDiag.d(TAG, "TelephonyId missing READ_PHONE_STATE permission");
        }
        else {
            TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tMgr != null) {
                try {
                    imei = tMgr.getDeviceId();
                } catch (Exception e) {
                    TLDiag.d(TAG, "TelephonyId getDeviceId exception: " + e.getMessage());
                }
            } else {
                TLDiag.d(TAG, "TelephonyId TelephonyManager is null");
            }
        }

        return imei;
    }
}
