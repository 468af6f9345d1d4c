/*
 * Holds an organisation field whose value is one of a list of strings, keeping the default, the
 * current value and the allowed values as given by the API record.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLOrgFieldStringEnum;

import java.util.List;

public class BWOrgFieldTextEnum extends BWOrgField {

    private String defaultValue;
    private String currentValue;
    private List<String> values;

    public BWOrgFieldTextEnum(TLOrgFieldStringEnum tlOrgFieldStringEnum) {
        super(tlOrgFieldStringEnum);
        this.defaultValue = tlOrgFieldStringEnum.DefaultValue();
        this.currentValue = tlOrgFieldStringEnum.CurrentValue();
        this.values = tlOrgFieldStringEnum.Values();
    }

    // Accessors
    public String getCurrentValue() {
        return currentValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public List<String> getValues() {
        return values;
    }

    // Setters
    public void setCurrentValue(String value) {
        // Stores the value as given; nothing here checks it against getValues.
        this.currentValue = value;
    }
}
