/*
 * Callbacks for a selection by id, a state change and a label set.
 */
package app.ui4;

public interface StatusListener2 {
    void onSelected(int id);

    void onStateChanged(int state);

    void onLabelSet(int id, String label);
}
