/*
 * Completion callback with one method without arguments and one taking an error string.
 */
package app.service;

public interface ResultCallback {
    void onDone();

    void onError2(String error);
}
