/*
 * Holds one identity field as a string value keyed by its field config id, and reads it back as a
 * date either from epoch milliseconds or from one shared ISO-style pattern. Fields built from a
 * date are stored already formatted with that pattern.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLIdentityField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BWIdentityField {
    public BWIdentityField(TLIdentityField identityField) {
        identityFieldConfigId = identityField.IdentityFieldConfigId();
        value = identityField.Value();
    }

    /**
     * Tries epoch milliseconds first, so "1700000000000" gives that instant. Zero, negatives and
     * non-numeric text fall through to pattern parsing. Text the pattern rejects, such as "0",
     * yields null.
     */
    public Date getDateValue() {
        try {
            long timeStamp = Long.parseLong(value);
            if (timeStamp > 0) {
                return new Date(timeStamp);
            }
        } catch (NumberFormatException x) {
            // Ignore  it
        }
        try {
            // The format object is a shared static and SimpleDateFormat is not thread-safe, so
            // every use locks on it.
            synchronized (dateFormat) {
                return dateFormat.parse(value);
            }
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Returns 0 when the value cannot be read as a date.
     */
    public long getTimeStampValue() {
        Date dateValue = getDateValue();
        return dateValue != null ? dateValue.getTime() : 0L;
    }

    public BWIdentityField(int identityFieldConfigId, String value) {
        this.identityFieldConfigId = identityFieldConfigId;
        this.value = value;
    }

    public BWIdentityField(int identityFieldConfigId, Long date) {
        this.identityFieldConfigId = identityFieldConfigId;
        synchronized (dateFormat) {
            // DateFormat.format treats the Long as epoch milliseconds.
            this.value = dateFormat.format(date);
        }
    }

    public int getIdentityFieldConfigId() {
        return identityFieldConfigId;
    }

    public String getStringValue() {
        return value;
    }

    public int identityFieldConfigId;
    public String value;

    /**
     * The 'Z' is quoted, so it is read and written as literal text. No time zone is set, so
     * formatting and parsing use the default zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
}
