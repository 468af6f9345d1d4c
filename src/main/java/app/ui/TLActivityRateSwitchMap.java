/*
 * Lookup table from TLActivityRate ordinal to case number: LOW gives 1, MEDIUM 2 and HIGH 3; any
 * other constant stays 0.
 */
package app.ui;

import com.mivaren.apis.objects.TLActivityRate;

public abstract class TLActivityRateSwitchMap {
    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLActivityRate = new int[TLActivityRate.values().length];

    static {
        try {
            // A NoSuchFieldError for one constant is swallowed, so the remaining entries are still
            // filled.
            $SwitchMap$com$mivaren$apis$objects$TLActivityRate[TLActivityRate.LOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLActivityRate[TLActivityRate.MEDIUM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$objects$TLActivityRate[TLActivityRate.HIGH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
