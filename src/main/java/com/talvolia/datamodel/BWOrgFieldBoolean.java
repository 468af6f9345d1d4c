/*
 * Holds a yes/no organisation field whose current value may be absent in the API record. An absent
 * value reads as false, and any value set through setCurrentValue is stored as non-null.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLOrgFieldBoolean;

public class BWOrgFieldBoolean extends BWOrgField {

    private boolean defaultValue;
    private Boolean currentValue;

    public BWOrgFieldBoolean(TLOrgFieldBoolean tlOrgFieldBoolean) {
        super(tlOrgFieldBoolean);
        this.defaultValue = tlOrgFieldBoolean.DefaultValue();
        this.currentValue = tlOrgFieldBoolean.CurrentValue();
    }

    // Accessors
    public boolean getCurrentValue() {
        return this.currentValue == null ? false : this.currentValue;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    // Setters
    public void setCurrentValue(boolean value) {
        this.currentValue = value;
    }
}
