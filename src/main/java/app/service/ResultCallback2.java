package app.service;

/**
 * Success without data, or a failure message: the same two calls as DateSetListener, so any
 * ResultCallback2 can be handed on where a DateSetListener is taken.
 */
public interface ResultCallback2 extends DateSetListener {
}
