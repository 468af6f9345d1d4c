/*
 * Callback for a new int value, with a flag telling whether the change is finished.
 */
package app.ui4;

public interface ValueChangeListener {
    void onValueChanged(int value, boolean changeDone);
}
