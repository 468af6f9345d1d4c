/*
 * Receives the new string whenever some text changes.
 */
package app.ui3;

public interface TextChangeListener {
    void onTextChanged(String str);
}
