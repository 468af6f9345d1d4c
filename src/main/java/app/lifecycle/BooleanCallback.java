/*
 * Single-method callback for passing one boolean result back to a caller.
 */
package app.lifecycle;

public interface BooleanCallback
{
    void onResult(boolean value);
}
