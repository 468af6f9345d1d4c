/*
 * Text-valued organisation field that copies its default and current values from a TLOrgFieldText.
 * Only setCurrentValue changes anything afterwards, and only the current value in this object.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLOrgFieldText;

public class BWOrgFieldText extends BWOrgField {

    private String defaultValue;
    /**
     * May be null; setCurrentValue accepts any string.
     */
    private String currentValue;

    public BWOrgFieldText(TLOrgFieldText tlOrgFieldText) {
        super(tlOrgFieldText);
        // Both values are read once here, so later changes on the TLOrgFieldText are not seen by
        // this object.
        this.defaultValue = tlOrgFieldText.DefaultValue();
        this.currentValue = tlOrgFieldText.CurrentValue();
    }

    // Accessors
    public String getCurrentValue() {
        return currentValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    // Setters
    public void setCurrentValue(String value) {
        this.currentValue = value;
    }
}
