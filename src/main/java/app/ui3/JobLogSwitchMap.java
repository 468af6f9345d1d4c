/*
 * Holds one int table that maps each TLJobLog.Type constant's ordinal to a fixed case number from
 * 1 to 28. It is filled once, when the class loads. Read it as table[type.ordinal()]; a result of
 * 0 means the constant has no number here.
 */
package app.ui3;

import com.mivaren.apis.objects.TLJobLog;

/**
 * Enum-ordinal lookup tables for {@code switch} statements over
 * enums. Java lowers {@code switch(enum)} into a synthetic class referencing
 * each case label as {@code EnumClass.LABEL.ordinal()}. Names are mangled as
 * {@code $SwitchMap$<binary enum path with $ for nested>}.
 */
public abstract class JobLogSwitchMap {

    /**
     * The length equals the number of Type constants present at load time. Any ordinal() is
     * therefore a valid index, even for constants not listed below.
     */
    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type = new int[TLJobLog.Type.values().length];

    static {
        // Numbers follow the order written here, not the enum's declaration order. If _schedule_
        // were declared first, entry 0 would hold 2.
        try {
            // Every assignment has its own try. A constant absent at run time raises
            // NoSuchFieldError only for that line, its entry stays 0, and the class still loads.
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._create_.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._schedule_.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._view_.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._addCustomer_.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._changeCustomer_.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._changeAssignee_.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._addAssignee_.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._removeAssignee_.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._addVehicle_.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._changeVehicle_.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._changePriority_.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._changeProgress_.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._addComment_.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._addFile_.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._addStartTime_.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._changeStartTime_.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._addEndTime_.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._changeEndTime_.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._addDueDate_.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._changeDueDate_.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            // Each number from 1 to 28 is used exactly once, so no two constants share a case.
            // Changing a number changes which case a lookup yields.
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._addTaskValue_.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._changeTaskValue_.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._addStartTimeEstimate_.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._changeStartTimeEstimate_.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._addEndTimeEstimate_.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._changeEndTimeEstimate_.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._editTaskList_.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            // _unknown_ gets a number like any other constant, so it reads 28 and is told apart
            // from unlisted types, which read 0.
            $SwitchMap$com$mivaren$apis$objects$TLJobLog$Type[TLJobLog.Type._unknown_.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
    }

}
