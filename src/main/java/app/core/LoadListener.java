package app.core;

/**
 * Told when a load of older messages is over, whether or not it brought anything.
 */
public interface LoadListener {
    void onFinished();
}
