/*
 * Callback taking one boolean that reports an enabled state change.
 */
package app.ui4;

public interface EnabledChangeCallback {
    void onEnabledChanged(boolean z);
}
