/*
 * Lookup table giving each organization field type a fixed case number (text 1, text enum 2,
 * boolean 3, date 4, number 5), indexed by the constant's ordinal and filled once during class
 * initialization.
 */
package app.service;

import com.mivaren.apis.objects.TLOrgField;

public abstract class OrgFieldSwitchMap {
    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType = new int[TLOrgField.FieldType.values().length];

    static {
        // Each entry has its own try, so a type missing from the loaded library leaves only that
        // slot at 0 instead of failing class initialization.
        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._text_.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._text_enum_.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._boolean_.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._date_.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._number_.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
