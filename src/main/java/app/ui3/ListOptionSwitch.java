/*
 * Builds a lookup table that turns a FilterSection constant into a fixed case number. A switch
 * over the table then keeps its cases whatever the enum's declaration order is.
 */
package app.ui3;

/**
 * Lookup from FilterSection (list option) ordinal to case numbers 1 to 7. Any other constant stays 0 and matches no
 * case.
 */
public abstract class ListOptionSwitch {
    /**
     * Sized from FilterSection.values(), so every constant has a slot and any index taken from an
     * ordinal is in range.
     */
    public static final int[] $SwitchMap$ui$ListOption = new int[FilterSection.values().length];

    static {
        // Each entry has its own try, so a constant missing at run time throws NoSuchFieldError
        // for that entry only. That slot stays 0 and the other entries are still filled.
        try {
            $SwitchMap$ui$ListOption[FilterSection.sortBy.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ui$ListOption[FilterSection.sortOrder.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ui$ListOption[FilterSection.update.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ui$ListOption[FilterSection.hierarchy.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ui$ListOption[FilterSection.priority.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ui$ListOption[FilterSection.progress.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ui$ListOption[FilterSection.template.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
