/*
 * Receives epoch milliseconds and a flag: cancels send 0 and true, picked times send false.
 */
package app.ui4;

public interface TimeMillisCallback {

    void setTimeMillis(long j, boolean b);
}
