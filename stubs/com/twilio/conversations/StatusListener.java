package com.twilio.conversations;

import com.twilio.util.ErrorInfo;

/**
 * Stands in for Twilio Conversations for Android's {@code StatusListener}: the outcome of a request
 * that yields no value, delivered on the main thread.
 */
public interface StatusListener {
    void onSuccess();

    default void onError(ErrorInfo errorInfo) {
    }
}
