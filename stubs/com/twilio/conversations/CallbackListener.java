package com.twilio.conversations;

import com.twilio.util.ErrorInfo;

/**
 * Stands in for Twilio Conversations for Android's {@code CallbackListener}: the result of a request
 * that yields a value, delivered on the main thread.
 */
public interface CallbackListener<T> {
    void onSuccess(T result);

    default void onError(ErrorInfo errorInfo) {
    }
}
