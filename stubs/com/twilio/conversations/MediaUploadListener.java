package com.twilio.conversations;

import com.twilio.util.ErrorInfo;

/**
 * Stands in for Twilio Conversations for Android's {@code MediaUploadListener}: progress of a media
 * upload started by {@link Conversation.MessageBuilder#buildAndSend}, on the main thread.
 */
public interface MediaUploadListener {
    void onStarted();

    /** @param bytes the number of bytes sent so far */
    void onProgress(long bytes);

    void onCompleted(String mediaSid);

    void onFailed(ErrorInfo errorInfo);
}
