/*
 * Callback taking one boolean; MenuItemToggleListener reports a new checked state through it.
 */
package app.ui4;

public interface CheckedCallback {
    void onChecked(boolean z);
}
