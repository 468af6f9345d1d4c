/*
 * Maps each org field type constant to a fixed case number for switch statements, so the numbers
 * do not depend on the enum's ordinal order.
 */
package app.ui3;

import com.mivaren.apis.objects.TLOrgField;

public abstract class OrgFieldTypeSwitchMap
{
    /**
     * Indexed by FieldType ordinal, _boolean_ through _unknown_ get 1 to 6 in the order listed.
     * Any slot left untouched stays 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType = new int[TLOrgField.FieldType.values().length];

    static
    {
        // Each entry has its own try block. A constant missing from the FieldType loaded at run
        // time then raises NoSuchFieldError for that entry only, leaving its slot 0 while the
        // other slots are still filled.
        try
        {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._boolean_.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._date_.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._number_.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._text_.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._text_enum_.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivaren$apis$objects$TLOrgField$FieldType[TLOrgField.FieldType._unknown_.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
