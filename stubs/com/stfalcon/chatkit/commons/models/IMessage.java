package com.stfalcon.chatkit.commons.models;

import java.util.Date;

/**
 * Stands in for ChatKit's {@code IMessage}: one message shown by the message list.
 */
public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
