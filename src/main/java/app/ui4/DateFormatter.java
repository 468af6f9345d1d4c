/*
 * Formats GMT millisecond times as date-time, short date-time or time strings through one shared
 * Formatter and StringBuilder. Each method turns the instant into local wall-clock time by adding
 * the zone's offset. It then formats that value in the "UTC" zone, so no second shift is applied,
 * and empties the shared builder before returning. A time of 0 returns the NA string instead.
 */
package app.ui4;

import android.content.Context;
import android.text.format.DateUtils;

import com.talvolia.R;

import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateFormatter {
    /**
     * Shared by every call without synchronization, so calls must not overlap across threads.
     */
    public static final StringBuilder sharedBuilder = new StringBuilder(50);
    public static final Formatter sharedFormatter;

    static {
        // The default locale is captured once, when the class loads.
        Locale locale = Locale.getDefault();
        sharedFormatter = new Formatter(sharedBuilder, locale);
    }

    public static String formatDateTime(Context context, long gmtTimeMs, TimeZone timeZone) {
        if (gmtTimeMs == 0) {
            return context.getString(R.string.NA);
        }
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        // Example: an offset of +3600000 ms turns 1000000 into 4600000, which the "UTC" zone then
        // prints unchanged.
        long timeMs = gmtTimeMs + timeZone.getOffset(gmtTimeMs);
        String string = DateUtils.formatDateRange(context, sharedFormatter, timeMs, timeMs, 131092, "UTC").toString();
        // The Formatter appends into sharedBuilder, so the builder must be emptied before the next
        // call.
        sharedBuilder.setLength(0);
        return string;
    }

    public static String formatDateTimeShort(Context context, long gmtTimeMs, TimeZone timeZone, boolean formatAbbrev) {
        if (gmtTimeMs == 0) {
            return context.getString(R.string.NA);
        }
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        long timeMs = gmtTimeMs + timeZone.getOffset(gmtTimeMs);
        // formatAbbrev only decides whether 4 or 8 is ORed into the flags.
        String string = DateUtils.formatDateRange(context, sharedFormatter, timeMs, timeMs, 131089 | (formatAbbrev ? 4 : 8), "UTC").toString();
        sharedBuilder.setLength(0);
        return string;
    }

    public static String formatTime(Context context, long gmtTimeMs, TimeZone timeZone) {
        if (gmtTimeMs == 0) {
            return context.getString(R.string.NA);
        }
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        long timeMs = gmtTimeMs + timeZone.getOffset(gmtTimeMs);
        String string = DateUtils.formatDateRange(context, sharedFormatter, timeMs, timeMs, 1, "UTC").toString();
        sharedBuilder.setLength(0);
        return string;
    }
}
