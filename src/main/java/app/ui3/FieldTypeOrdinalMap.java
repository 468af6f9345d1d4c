/*
 * Maps each TLOrgField.FieldType ordinal to a switch index: _text_ gives 1, _text_enum_ 2,
 * _number_ 3, and every other constant stays 0. Each store has its own try, so a constant absent
 * at run time leaves its slot 0 without skipping the rest.
 */
package app.ui3;

import com.mivaren.apis.objects.TLOrgField;

public abstract class FieldTypeOrdinalMap {

    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType = new int[TLOrgField.FieldType.values().length];

    static {
        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._text_.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._text_enum_.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._number_.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
