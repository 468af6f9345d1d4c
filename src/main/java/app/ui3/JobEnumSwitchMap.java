/*
 * Holds three int tables, one for each of TLJob's Priority, Progress and Type enums. Each table
 * maps a constant's ordinal to a fixed case number starting at 1. The static block fills the
 * tables once, when the class loads.
 */
package app.ui3;

import com.mivaren.apis.objects.TLJob;

/**
 * Enum-ordinal lookup tables for {@code switch} statements over
 * enums. Java lowers {@code switch(enum)} into a synthetic class referencing
 * each case label as {@code EnumClass.LABEL.ordinal()}. Names are mangled as
 * {@code $SwitchMap$<binary enum path with $ for nested>}.
 */
public abstract class JobEnumSwitchMap {

    /**
     * The table is sized to the number of Priority constants at load time. Entries for constants
     * not listed below stay 0.
     */
    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLJob$Priority = new int[TLJob.Priority.values().length];

    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLJob$Progress;

    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLJob$Type;

    static {
        // Each write sits in its own try, so a constant missing at run time (NoSuchFieldError)
        // leaves only its own entry at 0 while the other entries still fill. For example, if
        // Priority were declared high, low, medium, the table would become [3, 1, 2].
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJob$Priority[TLJob.Priority.low.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJob$Priority[TLJob.Priority.medium.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJob$Priority[TLJob.Priority.high.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The table is allocated here, before its writes, because a final static without an
        // initializer must be assigned exactly once in the static block.
        $SwitchMap$com$mivaren$apis$objects$TLJob$Progress = new int[TLJob.Progress.values().length];
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJob$Progress[TLJob.Progress.done.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJob$Progress[TLJob.Progress.progressing.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJob$Progress[TLJob.Progress.ready.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJob$Progress[TLJob.Progress.backlog.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mivaren$apis$objects$TLJob$Type = new int[TLJob.Type.values().length];
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJob$Type[TLJob.Type.link.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJob$Type[TLJob.Type.file.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJob$Type[TLJob.Type.job.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }

}
