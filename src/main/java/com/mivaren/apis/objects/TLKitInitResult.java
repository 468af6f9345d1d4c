package com.mivaren.apis.objects;

/**
 * Result of an engine start, handed to TLKitInitListener.onEngineInit.
 */
public final class TLKitInitResult {
    public enum State {
        success,
        failure,
        require_authentication
    }

    public final State state;
    public final String message;

    public TLKitInitResult(State state, String message) {
        this.state = state;
        this.message = message;
    }
}
