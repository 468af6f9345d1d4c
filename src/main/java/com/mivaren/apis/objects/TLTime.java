/*
 * Stores an hour and a minute, parses them from "H:mm" or "HH:mm" text, and formats them back as
 * zero-padded "HH:mm".
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import java.util.Locale;

public class TLTime {
    private static final String TAG = "TLTime";

    private int hour, minute;

    public TLTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TLTime tlTime = (TLTime) o;

        if (hour != tlTime.hour) return false;
        return minute == tlTime.minute;

    }

    /**
     * Consistent with equals: 31 * hour + minute, so 9:05 gives 284.
     */
    @Override
    public int hashCode() {
        int result = hour;
        result = 31 * result + minute;
        return result;
    }

    /**
     * Only 4- or 5-character input is parsed; "9:30" and "09:30" both give 9 and 30, while other
     * lengths or a missing colon leave 00:00. Values are not range-checked, so "123:4" gives hour
     * 123, and a non-numeric part throws NumberFormatException.
     */
    public TLTime(String time) {
        hour = minute = 0;
        if (time.length() != 4 && time.length() != 5) {
            TLDiag.w(TAG, "Unexpected length of " + time.length() + " defaulting to 00:00");
            return;
        }

        String[] data = time.split(":");

        if (data.length != 2) {
            TLDiag.w(TAG, "Failed to split defaulting to 00:00");
            return;
        }

        hour = Integer.parseInt(data[0]);
        minute = Integer.parseInt(data[1]);

    }

    public int Hour() { return hour; }
    public int Minute() { return minute; }

    /**
     * Pads both fields to two digits, so TLTime(9, 5) prints "09:05", the form TLScheduleEntry
     * stores.
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "%1$02d:%2$02d", hour, minute);
    }
}
