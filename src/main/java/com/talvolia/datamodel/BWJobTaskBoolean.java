/*
 * Holds a yes/no job task whose value counts as edited only when it differs from the default, and
 * which awards points only when it is edited and currently true.
 */
package com.talvolia.datamodel;

import androidx.annotation.NonNull;

import com.mivaren.apis.objects.TLJobTaskBoolean;

public class BWJobTaskBoolean extends BWJobTask {

    private final boolean defaultValue;
    private boolean currentValue;
    private final int points;

    /**
     * Constructor
     *
     * @param tljobTaskBoolean job task
     * @param depth depth in hierarchy
     */
    public BWJobTaskBoolean(@NonNull TLJobTaskBoolean tljobTaskBoolean, int depth) {
        super(tljobTaskBoolean, depth);
        this.defaultValue = tljobTaskBoolean.DefaultValue();
        this.currentValue = tljobTaskBoolean.CurrentValue();
        this.points = tljobTaskBoolean.Points();
    }

    // Accessors
    public boolean getCurrentValue() {
        return currentValue;
    }
    public boolean getDefaultValue() {
        return defaultValue;
    }
    public int getPoints(){
        // With default false and current true the task gives its points. With default true and
        // current true it is unedited and gives 0.
        return isEdited() && getCurrentValue() ? this.points : 0;
    }
    // Mutators
    public void setCurrentValue(boolean currentValue) {
        this.currentValue = currentValue;
    }

    @Override
    public boolean isValid(){
        // A task that is required on done must differ from its default to be valid.
        return (isEdited() || !isRequiredOnDone());
    }

    @Override
    public boolean isEdited(){
        return ( getCurrentValue() != this.defaultValue);
    }
}
