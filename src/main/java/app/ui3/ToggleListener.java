/*
 * Callback that receives an int and a new enabled state.
 */
package app.ui3;

public interface ToggleListener {
    void onToggle(int i, boolean enabled);
}
