/*
 * Holds a free-text job task value that counts as edited whenever it is non-null. Points and
 * validity therefore depend only on whether any value, even an empty string, is present.
 */
package com.talvolia.datamodel;

import androidx.annotation.NonNull;

import com.mivaren.apis.objects.TLJobTaskText;

public class BWJobTaskText extends BWJobTask {

    private final String defaultValue;
    private String currentValue;

    private final int points;

    /**
     * @param tljobTaskText job task entity
     * @param depth hierarchy depth
     */
    public BWJobTaskText(@NonNull TLJobTaskText tljobTaskText, int depth) {
        super(tljobTaskText, depth);
        this.defaultValue = tljobTaskText.DefaultValue();
        this.currentValue = tljobTaskText.CurrentValue();
        this.points = tljobTaskText.Points();
    }

    public String getCurrentValue() {
        return currentValue;
    }
    public String getDefaultValue() {
        return defaultValue;
    }
    public int getPoints() {
        return isEdited() ? this.points : 0;
    }


    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    @Override
    public boolean isValid(){
        // Invalid only when the task is required on done and the current value is null. Clearing
        // it with setCurrentValue(null) makes it unedited again.
        return (isEdited() || !isRequiredOnDone());
    }

    @Override
    public boolean isEdited(){
        return (this.currentValue!=null);
    }
}
