package com.talvolia.datamodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mivaren.apis.objects.TLOrgFieldDate;


import java.util.TimeZone;

import app.ui4.DateFormatter;

public class BWOrgFieldDate extends BWOrgField {

    private long defaultValue;
    /**
     * Null when the source has no value.
     */
    private Long currentValue;
    private boolean isTimeIncluded;
    private TimeZone timeZone;

    /**
     * Constructor.
     *
     * @param tlOrgFieldDate object on which to base this instance
     */
    public BWOrgFieldDate(TLOrgFieldDate tlOrgFieldDate) {
        super(tlOrgFieldDate);
        this.defaultValue = tlOrgFieldDate.DefaultValue();
        this.currentValue = tlOrgFieldDate.CurrentValue();
        this.isTimeIncluded = tlOrgFieldDate.IsTimeIncluded();
        // With time included, the field's zone is used, or the device default when that is absent.
        // Date-only values are always rendered in UTC.
        this.timeZone = isTimeIncluded ?
                (tlOrgFieldDate.TimeZone() == null ?
                        TimeZone.getDefault() : tlOrgFieldDate.TimeZone())
                        : TimeZone.getTimeZone("UTC");
    }

    /**
     * Static method to convert to string representation of the underlying value.
     *
     * @param context to use for string conversion
     * @param epochTime to format for display in the timezone specified
     * @param timeZone to format for display in this time zone
     * @param isTimeIncluded indicates if time should be displayed
     * @return the string representation
     */
    public static String getValueString(@NonNull Context context, long epochTime, TimeZone timeZone, boolean isTimeIncluded) {
        // 0 means no value here and renders as empty. getCurrentValue also returns 0 when unset,
        // so an unset value and the epoch itself both show as "".
        if( epochTime == 0 ) {
            return "";
        }
        if( isTimeIncluded ) {
            return( DateFormatter.formatDateTimeShort(context, epochTime, timeZone, true) );
        }
        return( DateFormatter.formatDateTime(context,epochTime, timeZone) );
    }

    // Accessors
    public long getCurrentValue() {
        return currentValue == null ? 0 : currentValue;
    }
    public long getDefaultValue() {
        return defaultValue;
    }
    public TimeZone getTimeZone() {
        return timeZone;
    }
    public boolean isTimeIncluded() {
        return isTimeIncluded;
    }

    // Mutators
    public void setCurrentValue(long epochTime) {
        // No setter clears the value back to null.
        this.currentValue = epochTime;
    }
}
