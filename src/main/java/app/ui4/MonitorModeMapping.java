/*
 * Maps each NotificationMode to a case number from 1 to 8 for use in switch statements, through an
 * array indexed by the constant's ordinal.
 */
package app.ui4;

public abstract class MonitorModeMapping {
    /**
     * Sized to the enum's constant count; slots never assigned stay 0.
     */
    public static final int[] $SwitchMap$ui4$MonitorMode = new int[NotificationMode.values().length];

    static {
        // Each assignment catches NoSuchFieldError on its own, so a constant missing at run time
        // leaves only its slot at 0 and doesn't fail class initialization.
        try {
            $SwitchMap$ui4$MonitorMode[NotificationMode.AUTOMATIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ui4$MonitorMode[NotificationMode.AUTOMATIC_FORCED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ui4$MonitorMode[NotificationMode.MANUAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ui4$MonitorMode[NotificationMode.MANUAL_FORCED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ui4$MonitorMode[NotificationMode.UNMONITORED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ui4$MonitorMode[NotificationMode.MUTED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ui4$MonitorMode[NotificationMode.UNMONITORED_FORCED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ui4$MonitorMode[NotificationMode.MUTED_FORCED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
