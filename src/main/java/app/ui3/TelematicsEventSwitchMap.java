/*
 * Maps each telematics event type to a fixed case number for switch statements, so the numbers do
 * not depend on ordinal order.
 */
package app.ui3;

import com.mivaren.apis.objects.TLTelematicsEventType;

public abstract class TelematicsEventSwitchMap
{
    /**
     * Indexed by ordinal: ACCEL 1, BRAKE 2, LEFT 3, RIGHT 4, SPEED 5, PHONE 6. Other constants
     * stay 0 and fall through to a switch's default.
     */
    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType = new int[TLTelematicsEventType.values().length];

    static
    {
        // Separate try blocks let a constant that is absent from the enum at run time be skipped
        // with its slot left 0, without stopping the other assignments.
        try
        {
            $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType[TLTelematicsEventType.ACCEL.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType[TLTelematicsEventType.BRAKE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType[TLTelematicsEventType.LEFT.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType[TLTelematicsEventType.RIGHT.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType[TLTelematicsEventType.SPEED.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivaren$apis$objects$TLTelematicsEventType[TLTelematicsEventType.PHONE.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
