/*
 * Lookup table from each CornerType ordinal to a fixed case number from 1 to 15, so a switch can
 * dispatch on these numbers whatever order the enum constants are declared in. The array is sized
 * from CornerType.values() when the class loads. Each entry is filled in its own try block, so a
 * constant that is absent at run time raises a caught NoSuchFieldError and leaves only its own
 * slot unset.
 */
package app.ui4;

public abstract class CornerTypeSwitchMap {
    /**
     * Indexed by ordinal. A constant not listed below keeps the default 0, which no case number
     * uses.
     */
    public static final int[] $SwitchMap$app$ui4$CornerType = new int[CornerType.values().length];

    static {
        try {
            // ALL always maps to 1, whatever ordinal it has; TOP_LEFT maps to 2 and so on in the
            // order below.
            $SwitchMap$app$ui4$CornerType[CornerType.ALL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.TOP_LEFT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.TOP_RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.BOTTOM_LEFT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.BOTTOM_RIGHT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.TOP.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.BOTTOM.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.LEFT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.RIGHT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.OTHER_TOP_LEFT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.OTHER_TOP_RIGHT.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.OTHER_BOTTOM_LEFT.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.OTHER_BOTTOM_RIGHT.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.DIAGONAL_FROM_TOP_LEFT.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui4$CornerType[CornerType.DIAGONAL_FROM_TOP_RIGHT.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
    }
}
