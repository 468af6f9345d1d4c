/*
 * Holds one static table, filled once when the class loads, that turns a TLJobTask.JobTaskType
 * ordinal into a fixed number from 1 to 7. Callers can then switch on these stable numbers, which
 * do not depend on the order the constants are declared in.
 */
package app.ui3;

import com.mivaren.apis.objects.TLJobTask;

// Maps each job task type ordinal to the case index used when switching over the type
public abstract class JobTaskTypeMap {
    /**
     * The array is sized by the enum's current constant count. Any slot not assigned below stays
     * 0, which matches none of the numbered cases.
     */
    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLJobTask$JobTaskType = new int[TLJobTask.JobTaskType.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one missing constant leaves
        // only that slot at 0 and the rest still fill. For example, _date_ always gets 2, whatever
        // its ordinal.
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
            $SwitchMap$com$mivaren$apis$objects$TLJobTask$JobTaskType[TLJobTask.JobTaskType._unknown_.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobTask$JobTaskType[TLJobTask.JobTaskType._section_.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
