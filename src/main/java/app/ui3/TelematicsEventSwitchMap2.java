/*
 * Maps telematics event types to fixed case numbers 1 to 6, so a switch can branch on them through
 * each constant's ordinal.
 */
package app.ui3;

import com.mivaren.apis.objects.TLTelematicsEventType;

public abstract class TelematicsEventSwitchMap2 {

    // maps each telematics event type to its switch case index
    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType = new int[TLTelematicsEventType.values().length];

    static {
        // Each assignment is guarded on its own, so if a constant is absent from the runtime enum
        // only that entry is skipped and the rest still load.
        try {
            $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType[TLTelematicsEventType.ACCEL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType[TLTelematicsEventType.BRAKE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType[TLTelematicsEventType.LEFT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType[TLTelematicsEventType.RIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType[TLTelematicsEventType.SPEED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType[TLTelematicsEventType.PHONE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
