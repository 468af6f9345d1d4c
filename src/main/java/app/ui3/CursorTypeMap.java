package app.ui3;

/**
 * Maps each CursorType ordinal to a case number from 1 to 5 for switch statements.
 */
public abstract class CursorTypeMap {
    public static final int[] $SwitchMap$app$ui3$CursorType = new int[CursorType.values().length];

    static {
        // Each entry is guarded, so a missing constant leaves its slot at 0 instead of failing
        // class initialization.
        try {
            $SwitchMap$app$ui3$CursorType[CursorType._none_.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui3$CursorType[CursorType._clickable_.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui3$CursorType[CursorType._arrow_.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui3$CursorType[CursorType._pen_.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui3$CursorType[CursorType._button_.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
