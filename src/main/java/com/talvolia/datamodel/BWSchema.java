/*
 * Holds the validation constraints of one identity field, copied from
 * TLIdentityFieldConfig.Schema, and classifies the field's data type. getDataType gives typeDate
 * when instanceOf is "date", otherwise typeString when type is "string", otherwise typeUnknown;
 * the other enum values are never returned here. getPattern substitutes ".*" when no pattern is
 * set.
 */
package com.talvolia.datamodel;

import com.google.gson.annotations.SerializedName;
import com.mivaren.apis.objects.TLIdentityFieldConfig;

import java.util.Locale;

public class BWSchema {
    /**
     * instanceof is a Java keyword, so the JSON key is mapped onto this field name for Gson.
     */
    @SerializedName("instanceof")
    private String instanceOf;
    private String type;
    private String pattern;
    private int maxLength;
    private int minLength;
    private int minimum;
    private int maximum;

    public enum DataType{
        typeUnknown,
        typeDate,
        typeString,
        typeInteger,
        typeNumber,
        typeBoolean,
        typeNull,
    }  ;

    public DataType getDataType() {
        DataType value = DataType.typeUnknown;

        // Locale.US keeps the lower-casing independent of the device locale. E.g. instanceOf
        // "Date" with type "string" gives typeDate, because the date check comes first.
        if (instanceOf != null && instanceOf.toLowerCase(Locale.US).equals("date")){
            value = DataType.typeDate;
        }else if (type != null && type.toLowerCase(Locale.US).equals("string")){
            value = DataType.typeString;
        }

        return value;
    }

    public String getInstanceOf() {
        return instanceOf;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMaximum() {
        return maximum;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMinimum() {
        return minimum;
    }

    public String getPattern() {
        // ".*" matches any text without line terminators, since a dot excludes them by default in
        // Java regex.
        if (pattern == null || pattern.isEmpty()){
            return ".*";
        }else {
            return pattern;
        }
    }

    public String getType() {
        return type;
    }

    public BWSchema(TLIdentityFieldConfig.Schema tlIdentityTemplateValueConfig) {
        instanceOf = tlIdentityTemplateValueConfig.InstanceOf();
        type = tlIdentityTemplateValueConfig.Type();
        pattern = tlIdentityTemplateValueConfig.Pattern();
        maxLength = tlIdentityTemplateValueConfig.MaxLength();
        minLength = tlIdentityTemplateValueConfig.MinLength();
        minimum = tlIdentityTemplateValueConfig.Minimum();
        maximum = tlIdentityTemplateValueConfig.Maximum();
    }
}
