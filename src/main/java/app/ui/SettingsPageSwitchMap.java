/*
 * Lookup table that turns a SettingsItem into a small case number, so a switch can branch on
 * settings entries by ordinal.
 */
package app.ui;

public abstract class SettingsPageSwitchMap {
    /**
     * Maps each SettingsItem ordinal to a fixed case number from 1 to 4. Unlisted slots stay 0.
     */
    public static final int[] $SwitchMap$app$ui$SettingsPage = new int[SettingsItem.values().length];

    static {
        try {
            // Each assignment is wrapped separately, so a constant missing from SettingsItem at
            // run time leaves only its own slot at 0 instead of failing the class initializer.
            $SwitchMap$app$ui$SettingsPage[SettingsItem._privacy_.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui$SettingsPage[SettingsItem._tou_.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui$SettingsPage[SettingsItem._delete_account_.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ui$SettingsPage[SettingsItem._version_.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
