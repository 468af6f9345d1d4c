/*
 * Converts between server time-zone strings such as "UTC-0500" or "UTC(+0530)" and fixed-offset
 * SimpleTimeZone objects. Parsing goes through tzPattern and ToRawOffset. ParseTz falls back to
 * the device's current offset, while ParseTzIfExist returns null. Formatting goes through
 * TzToStringOffset, which adds daylight saving only for the device's default zone.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TLTimeZone {
    private static final String TAG = "TLTimeZone";
    /**
     * Captures an identifier, an optional "(", a signed digit run and an optional ")"; for
     * "UTC(-0500)", group 1 is "UTC" and group 3 is "-0500".
     */
    private static final Pattern tzPattern = java.util.regex.Pattern.compile("(\\w+)(\\(?)([\\-\\+]\\d+)(\\)?)");

    /**
     * The result uses the matched identifier as its ID. Unparseable or null input, where matcher
     * throws and the exception is swallowed, falls back to the default zone's offset at time, or
     * at now when time is not positive; that fixed offset includes any daylight saving in effect
     * then.
     */
    public static SimpleTimeZone ParseTz(String tz, long time) {

        try {
            Matcher matcher = tzPattern.matcher(tz);
            if (matcher.find()) {
                if (matcher.group(1) == null || matcher.group(3) == null) {
                    throw new IllegalArgumentException();
                }

                return new SimpleTimeZone(
                        ToRawOffset(
                                matcher.group(3)
                        ),
                        matcher.group(1));
            }
        } catch (Exception ignored) {
        }

        TLDiag.w(TAG, "Failed to parse timezone (defaulting): " + tz);
        TimeZone defaultTz = TimeZone.getDefault();

        if (time <= 0) {
            time = System.currentTimeMillis();
        }

        int offset = defaultTz.getOffset(time);

        return new SimpleTimeZone(offset, defaultTz.getID());
    }

    /**
     * Same parse as ParseTz, but failure gives null instead of a default zone.
     */
    public static SimpleTimeZone ParseTzIfExist(String tz) {
        try {
            Matcher matcher = tzPattern.matcher(tz);
            if (matcher.find()) {
                if (matcher.group(1) == null || matcher.group(3) == null) {
                    throw new IllegalArgumentException();
                }

                return new SimpleTimeZone(
                        ToRawOffset(
                                matcher.group(3)
                        ),
                        matcher.group(1));
            }
        } catch (Exception ignored) {
        }

        TLDiag.w(TAG, "Failed to parse timezone (defaulting): " + tz);
        return null;
    }

    /**
     * Reads the digits as HHMM: "-0500" gives 500, so 5 hours and 0 minutes, giving -18,000,000
     * ms; "+0530" gives 330 minutes, so 19,800,000 ms.
     */
    private static int ToRawOffset(String input) {
        int sign = input
                .substring(0, 1)
                .equals("+")
                ? 1
                : -1;

        int offset = Integer.parseInt(
                input.substring(1));

        int mins = offset % 100;
        int hours = (offset / 100) * 60;

        offset = (hours + mins) * sign * 60 * 1000;
        return offset;
    }

    /**
     * Produces the form without parentheses, for example "UTC-0500"; a null zone gives null.
     */
    public static String ToSvrFmt(TimeZone tz) {
        if (tz == null) {
            return null;
        }

        String out = "UTC" + TzToStringOffset(tz);
        TLDiag.d(TAG, "ToSvrFmt: " + tz.toString() + " to " + out);
        return out;
    }

    /**
     * Wraps the offset in parentheses, for example "UTC(+0530)", which ParseTz reads back.
     */
    public static String TzToStr(SimpleTimeZone tz) {
        StringBuilder sb = new StringBuilder();

        sb.append("UTC(");
        sb.append(TzToStringOffset(tz));
        sb.append(")");

        return sb.toString();
    }

    /**
     * Uses the raw offset, adding daylight saving only when tz equals the device default and it is
     * currently in daylight time. For 19,800,000 ms: 330 total minutes, 30 left over, 5 hours,
     * giving "+0530".
     */
    private static String TzToStringOffset(TimeZone tz) {
        int offset = tz.getRawOffset();

        if (TimeZone.getDefault().equals(tz)) {
            if (tz.inDaylightTime(new Date())) {
                offset += tz.getDSTSavings();
            }
        }

        int offsetAbs = Math.abs(offset);

        int offsetMinutesTotal = (offsetAbs / 1000) / 60;

        int offsetRemMinutes = offsetMinutesTotal % 60;

        int offsetHours = (offsetMinutesTotal - offsetRemMinutes) / 60;


        String out = String.format(
                Locale.US,
                "%s%02d%02d",
                ((offset > 0) ? "+" : "-"),
                offsetHours,
                offsetRemMinutes);

        return out;
    }
}
