package com.talvolia.datamodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mivaren.apis.objects.TLJobTaskDate;


import java.util.TimeZone;

import app.ui4.DateFormatter;

public class BWJobTaskDate extends BWJobTask {

    private final long defaultValue;
    /**
     * Null until a value is set. setCurrentValue takes a primitive, so the value can never be
     * cleared back to null.
     */
    private Long currentValue;
    private boolean isTimeIncluded;

    private final int points;
    private TimeZone timeZone;


    /**
     * @param tljobTaskDate job task entity
     * @param depth hierarchy depth
     */
    public BWJobTaskDate(@NonNull TLJobTaskDate tljobTaskDate, int depth) {
        super(tljobTaskDate, depth);
        this.defaultValue = tljobTaskDate.DefaultValue();
        this.currentValue = tljobTaskDate.CurrentValue();
        this.isTimeIncluded = tljobTaskDate.IsTimeIncluded();
        // With time included, the task's zone is used, or the device default when that is absent.
        // Date-only values are always rendered in UTC, whatever the device zone.
        this.timeZone = isTimeIncluded ?
                (tljobTaskDate.TimeZone() == null ?
                        TimeZone.getDefault() : tljobTaskDate.TimeZone())
                        : TimeZone.getTimeZone("UTC");
        this.points = tljobTaskDate.Points();
    }

    /**
     * Static method to convert to string representation of the underlying value, which is an epoch time stamp.
     *
     * @param context to use for string conversion
     * @param epochTime in milliseconds
     * @param timeZone to use for conversion
     * @param isTimeIncluded indicates if time should be represented
     * @return string for display
     */
    public static String getValueString( @NonNull Context context, long epochTime, TimeZone timeZone, boolean isTimeIncluded) {
        // An epoch of exactly 0 is shown as empty, so it cannot be told apart from no value.
        if( epochTime == 0 ) {
            return "";
        }
        if( isTimeIncluded ) {
            return( DateFormatter.formatDateTimeShort(context, epochTime, timeZone, true) );
        }
        return( DateFormatter.formatDateTime(context,epochTime, timeZone) );
    }

    // Accessors
    public Long getCurrentValue() {
        return currentValue;
    }
    public long getDefaultValue() {
        return defaultValue;
    }
    public int getPoints() {
        // Any non-null value earns the full points.
        return isEdited() ? this.points : 0;
    }
    public TimeZone getTimeZone() {
        return timeZone;
    }
    public boolean isTimeIncluded() {
        return isTimeIncluded;
    }
    // Mutators
    public void setCurrentValue(long epochTime) {
        this.currentValue = epochTime;
    }

    /**
     * In this override, the object is deemed invalid if the configuration requires a value but none has been provided.
     *
     * @return true if value is present or not required
     */
    @Override
    public boolean isValid(){
        return (isEdited() || !isRequiredOnDone());
    }

    @Override
    public boolean isEdited(){
        // A stored value of 0 still counts as edited.
        return (getCurrentValue() != null);
    }

}
