package com.stfalcon.chatkit.commons.models;

/**
 * Stands in for ChatKit's {@code MessageContentType}: a message that may have content other than
 * text, shown by the holders registered with MessageHolders.registerContentType; {@link Image} is a
 * message that may carry an image URL.
 */
public interface MessageContentType extends IMessage {

    interface Image extends IMessage {
        String getImageUrl();
    }
}
