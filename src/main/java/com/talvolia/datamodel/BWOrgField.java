package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLOrgField;
import com.mivaren.apis.objects.TLOrgFieldBoolean;
import com.mivaren.apis.objects.TLOrgFieldDate;
import com.mivaren.apis.objects.TLOrgFieldNumber;
import com.mivaren.apis.objects.TLOrgFieldStringEnum;
import com.mivaren.apis.objects.TLOrgFieldText;

import java.io.Serializable;

/**
 * Client-side view of an organization field; newInstance picks the subclass that holds the typed
 * value.
 */
public class BWOrgField implements Serializable {

    private int id;
    private int orgId;
    private String orgName;
    private String title;
    private TLOrgField.FieldType type;
    private boolean isRequired;

    /**
     * Constructor creates base class.
     *
     * @param tlOrgField org field on which to base this instance
     */
    public BWOrgField(TLOrgField tlOrgField) {
        // tlOrgField must be non-null, since it is dereferenced at once.
        this.id = tlOrgField.Id();
        this.orgId = tlOrgField.OrgId();
        this.orgName = tlOrgField.OrgName();
        this.title = tlOrgField.Title();
        this.type = tlOrgField.FieldType();
        // Configuration() must be non-null. The required flag is fixed at construction.
        this.isRequired = tlOrgField.Configuration().IsRequired();
    }

    /**
     * Static factory method to create a derived type based on org field type.
     *
     * @param tlOrgField org field on which to base this instance
     * @return derived class instance based on org field type
     */
    static public BWOrgField newInstance(TLOrgField tlOrgField) {
        // Each listed type must arrive as its matching TL subtype, or the cast throws
        // ClassCastException. Any other type gets the base class, which holds no value.
        switch( tlOrgField.FieldType() ) {
            case _date_:
                return new BWOrgFieldDate((TLOrgFieldDate)tlOrgField);
            case _boolean_:
                return new BWOrgFieldBoolean((TLOrgFieldBoolean)tlOrgField);
            case _text_:
                return new BWOrgFieldText((TLOrgFieldText)tlOrgField);
            case _number_:
                return new BWOrgFieldNumber((TLOrgFieldNumber)tlOrgField);
            case _text_enum_:
                return new BWOrgFieldTextEnum((TLOrgFieldStringEnum)tlOrgField);
            default:
                return new BWOrgField(tlOrgField);
        }
    }
    // Accessors
    public String getOrgName() { return orgName; }
    public String getTitle() { return title; }
    // Returns the title, but if the field is required then an asterisk is appended
    public String getTitleAndRequired() { return (title + (isRequired() ? "*" : "")); }
    public TLOrgField.FieldType getType() {
        return type;
    }
    public boolean isRequired() {
        return isRequired;
    }
    public int getId() {
        return id;
    }
    public int getOrgId() {
        return orgId;
    }
}
