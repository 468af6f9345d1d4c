/*
 * Holds a numeric organisation field whose current value may be absent. An absent value reads as
 * 0.0 through getCurrentValue, and setCurrentValue always stores a non-null value.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLOrgFieldNumber;

public class BWOrgFieldNumber extends BWOrgField {

    private double defaultValue;
    private Double currentValue;

    public BWOrgFieldNumber(TLOrgFieldNumber tlOrgFieldNumber) {
        super(tlOrgFieldNumber);
        this.defaultValue = tlOrgFieldNumber.DefaultValue();
        this.currentValue = tlOrgFieldNumber.CurrentValue();
    }

    // Accessors
    public double getCurrentValue() {
        return currentValue == null ? 0.0 : currentValue.doubleValue();
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    // Setters
    public void setCurrentValue(double value) {
        this.currentValue = value;
    }
}
