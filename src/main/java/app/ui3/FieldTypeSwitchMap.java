/*
 * Maps each TLOrgField.FieldType ordinal to a fixed case number, from 1 for _boolean_ up to 6 for
 * _unknown_, so a switch on the enum does not depend on its ordinals. The array is sized from
 * values().length, and each entry sits in its own try block. If a constant is missing at run time,
 * NoSuchFieldError is ignored and that slot stays at 0.
 */
package app.ui3;

import com.mivaren.apis.objects.TLOrgField;

public abstract class FieldTypeSwitchMap {

    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType = new int[TLOrgField.FieldType.values().length];

    static {
        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._boolean_.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._date_.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._number_.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._text_.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._text_enum_.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._unknown_.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
