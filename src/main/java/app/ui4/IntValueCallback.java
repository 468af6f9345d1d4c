/*
 * Callback receiving one int; IntInputClickListener passes it a changed value.
 */
package app.ui4;

public interface IntValueCallback {
    void onIntEntered(int i);
}
