package com.talvolia.datamodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mivaren.apis.objects.TLJobTaskNumber;

public class BWJobTaskNumber extends BWJobTask {

    private final double defaultValue;
    /**
     * Null means no value; setCurrentValue(null) clears it again.
     */
    private Double currentValue;
    private final int points;

    /**
     * @param tljobTaskNumber job task entity
     * @param depth hierarchy depth
     */
    public BWJobTaskNumber(@NonNull TLJobTaskNumber tljobTaskNumber, int depth) {
        super(tljobTaskNumber, depth);
        this.defaultValue = tljobTaskNumber.DefaultValue();
        this.currentValue = tljobTaskNumber.CurrentValue();
        this.points = tljobTaskNumber.Points();
    }

    /**
     * Static method to convert to string representation of the underlying value.
     *
     * @param context to use for string conversion
     * @param number to format for display
     * @return the string representation
     */
    public static String getValueString(@NonNull Context context, Double number) {
        // Double.MAX_VALUE renders the same as null, as an empty string. Other values use Double's
        // own format, so 3 shows as "3.0".
        if( number != null && number != Double.MAX_VALUE ) {
            return (String.valueOf(number));
        }
        return "";
    }

    // Accessors
    public Double getCurrentValue() {
        return currentValue;
    }
    public double getDefaultValue() {
        return defaultValue;
    }
    public int getPoints() {
        return isEdited() ? this.points : 0;
    }
    // Mutators
    public void setCurrentValue(Double currentValue) {
        this.currentValue = currentValue;
    }

    @Override
    public boolean isValid(){
        return (isEdited() || !isRequiredOnDone());
    }

    @Override
    public boolean isEdited(){
        // Any non-null value, including 0.0, counts as edited and earns the full points; the
        // default is not consulted.
        return (this.currentValue!=null);
    }
}
