/*
 * Builds a lookup table from each TLJobTask.JobTaskType constant's ordinal to a fixed case number
 * from 1 to 7, so code can switch on these numbers instead of on the ordinals themselves. The
 * table is filled once, when the class is first loaded. Each entry sits in its own try block, so a
 * constant that is missing at run time leaves its slot at 0 and the other entries are still
 * filled.
 */
package app.ui3;

import com.mivaren.apis.objects.TLJobTask;

public abstract class JobTaskTypeSwitchMap {
    /**
     * Sized to the enum's constant count at run time; any slot no entry fills stays 0, which
     * matches none of the case numbers.
     */
    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLJobTask$JobTaskType = new int[TLJobTask.JobTaskType.values().length];

    static {
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobTask$JobTaskType[TLJobTask.JobTaskType._boolean_.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobTask$JobTaskType[TLJobTask.JobTaskType._date_.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobTask$JobTaskType[TLJobTask.JobTaskType._text_enum_.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobTask$JobTaskType[TLJobTask.JobTaskType._number_.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobTask$JobTaskType[TLJobTask.JobTaskType._text_.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobTask$JobTaskType[TLJobTask.JobTaskType._section_.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobTask$JobTaskType[TLJobTask.JobTaskType._unknown_.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
