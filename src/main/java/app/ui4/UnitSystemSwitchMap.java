/*
 * Maps each UnitSystem ordinal to case 1 for IMPERIAL and 2 for METRIC. A missing constant is
 * caught, and its slot stays 0.
 */
package app.ui4;

public abstract class UnitSystemSwitchMap {
    public static final int[] $SwitchMap$app$ui4$UnitSystem = new int[UnitSystem.values().length];

    static {
        try {
            $SwitchMap$app$ui4$UnitSystem[UnitSystem.IMPERIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$UnitSystem[UnitSystem.METRIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
