/*
 * Callback that receives the integer index of a selection.
 */
package app.ui4;

public interface IndexSelectionCallback {
    void onIndexSelected(int i);
}
