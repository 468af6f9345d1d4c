/*
 * Callback reporting either an error message or plain completion.
 */
package app.service;

public interface SimpleCallback {
    public void onError(String error);
    public void onFinished();
}
