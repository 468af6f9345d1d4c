/*
 * Holds a job task whose value is chosen from a list of strings, with a parallel points list
 * giving the score for each choice by index. A value counts as edited when it is non-null, and the
 * tri-state flag only takes effect when there are exactly two choices.
 */
package com.talvolia.datamodel;

import androidx.annotation.NonNull;

import com.mivaren.apis.objects.TLJobTaskStringEnum;

import java.util.Objects;

import java.util.List;

public class BWJobTaskTextEnum extends BWJobTask {

    private final String defaultValue;
    private String currentValue;

    private final List<Integer> points;
    private final List<String> values;
    private boolean isTriState;

    /**
     * @param tljobTaskStringEnum job task entity
     * @param depth hierarchy depth
     */
    public BWJobTaskTextEnum(@NonNull TLJobTaskStringEnum tljobTaskStringEnum, int depth) {
        super(tljobTaskStringEnum, depth);
        this.defaultValue = tljobTaskStringEnum.DefaultValue();
        this.currentValue = tljobTaskStringEnum.CurrentValue();
        this.values = tljobTaskStringEnum.Values();
        this.points = tljobTaskStringEnum.Points();
        this.isTriState = tljobTaskStringEnum.IsTriState();
    }

    public int getPoints(){
        // Scores the first matching index. With values [Yes, No] and points [5], Yes gives 5 while
        // No gives 0 because index 1 has no points entry. An unmatched value also gives 0.
        for(int i=0;i<values.size();i++){
            if( Objects.equals(getCurrentValue(), values.get(i))) {
                if( i<points.size() ) {
                    return points.get(i);
                }
                break;
            }
        }
        return 0;
    }

    public String getCurrentValue() {
        return currentValue;
    }
    public String getDefaultValue() {
        return defaultValue;
    }
    public List<String> getValues() {
        return values;
    }
    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    @Override
    public boolean isValid(){
        return (isEdited() || !isRequiredOnDone());
    }

    @Override
    public boolean isEdited(){
        return (this.currentValue!=null);
    }

    public boolean isTriState(){
        return (this.isTriState && (this.values.size()==2));
    }
}
