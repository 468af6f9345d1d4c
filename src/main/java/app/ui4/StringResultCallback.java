/*
 * Callback that receives a single string result.
 */
package app.ui4;

public interface StringResultCallback {
    void onStringResult(String result);
}
