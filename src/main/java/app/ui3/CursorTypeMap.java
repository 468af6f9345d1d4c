/*
 * Holds a lookup table from RowAccessory ordinals to switch case numbers, filled once when the
 * class loads.
 */
package app.ui3;

/**
 * Maps each RowAccessory (cursor type) ordinal to a case number from 1 to 5 for switch statements.
 */
public abstract class CursorTypeMap {
    /**
     * The table is sized to the number of enum constants; any slot left unset stays 0, which
     * matches no case.
     */
    public static final int[] $SwitchMap$app$ui3$CursorType = new int[RowAccessory.values().length];

    static {
        // Each assignment is guarded on its own, so a RowAccessory constant missing at runtime
        // only leaves its own slot at 0.
        try {
            $SwitchMap$app$ui3$CursorType[RowAccessory._none_.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui3$CursorType[RowAccessory._clickable_.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui3$CursorType[RowAccessory._arrow_.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui3$CursorType[RowAccessory._pen_.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui3$CursorType[RowAccessory._button_.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
