package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Two groups of helpers:
 * - the app's build-time configuration, read from the manifest's application meta-data
 *   (feature flags such as "debug.enable", the SDK api key, support and legal URLs);
 * - times of day as stored ("HH:mm") and as shown (12 or 24 hours, as the device is set),
 *   and durations.
 */
public final class TimeFormatter {

    private static final String STORED_PATTERN = "HH:mm";

    private TimeFormatter() {
    }

    // ---------------------------------------------------------------- configuration

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A boolean flag of the app configuration; def when it is not set. */
    public static boolean getBoolean(Context context, String key, boolean def) {
        Bundle data = metaData(context);
        Object value = data != null ? data.get(key) : null;
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return def;
    }

    public static boolean readBoolean(Context context, String key, boolean def) {
        return getBoolean(context, key, def);
    }

    public static boolean getFlag(Context context, String key, boolean def) {
        return getBoolean(context, key, def);
    }

    /** A text value of the app configuration; null when it is not set. */
    public static String getString(Context context, String key) {
        Bundle data = metaData(context);
        Object value = data != null ? data.get(key) : null;
        return value != null ? value.toString() : null;
    }

    public static String getMetaData(Context context, String key) {
        return getString(context, key);
    }

    /**
     * A text value of the app configuration; a value given as a string resource
     * (android:resource) is resolved to its text.
     */
    public static String resolveConfigString(Context context, String key) {
        Bundle data = metaData(context);
        Object value = data != null ? data.get(key) : null;
        if (value instanceof Integer) {
            try {
                return context.getString((Integer) value);
            } catch (android.content.res.Resources.NotFoundException e) {
                return value.toString();
            }
        }
        return value != null ? value.toString() : null;
    }

    // ---------------------------------------------------------------- times of day

    /**
     * Reads a time of day, stored ("17:30") or shown ("5:30 PM"), into its "hour" (0-23) and
     * "minute" entries; a text that is neither gives 0:00.
     */
    public static HashMap<String, Integer> parseTime(String time) {
        HashMap<String, Integer> result = new HashMap<>();
        int hour = 0;
        int minute = 0;
        Date parsed = parse(time);
        if (parsed != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        result.put("hour", hour);
        result.put("minute", minute);
        return result;
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String text = time.trim();
        String[] patterns = {"h:mm a", STORED_PATTERN};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    /** That day's calendar date at the given time of day (seconds and milliseconds 0). */
    public static long toMillis(Calendar day, HashMap<String, Integer> time) {
        Calendar calendar = (Calendar) day.clone();
        calendar.set(Calendar.HOUR_OF_DAY, time.get("hour"));
        calendar.set(Calendar.MINUTE, time.get("minute"));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The time of day in its stored form, "HH:mm". */
    public static String toStoredTime(String time) {
        HashMap<String, Integer> parts = parseTime(time);
        return String.format(Locale.US, "%02d:%02d", parts.get("hour"), parts.get("minute"));
    }

    /** A time of day for display, in the device's 12 or 24 hour form. */
    public static String format(int hourOfDay, int minute, Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        return DateFormat.getTimeFormat(context).format(calendar.getTime());
    }

    /** A time of day given in any accepted form, for display. */
    public static String formatTime(Context context, String time) {
        HashMap<String, Integer> parts = parseTime(time);
        return format(parts.get("hour"), parts.get("minute"), context);
    }

    /** A duration in milliseconds as hours and minutes, e.g. "1 h 05 min" or "12 min". */
    public static String formatDuration(Context context, long millis) {
        long minutes = Math.max(0, millis) / 60000L;
        long hours = minutes / 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d h %02d min", hours, minutes % 60);
        }
        return String.format(Locale.getDefault(), "%d min", minutes);
    }
}
