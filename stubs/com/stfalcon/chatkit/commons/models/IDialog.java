package com.stfalcon.chatkit.commons.models;

import java.util.List;

/**
 * Stands in for ChatKit's {@code IDialog}: one row of the dialog list.
 */
public interface IDialog<MESSAGE extends IMessage> {
    String getId();

    String getDialogPhoto();

    String getDialogName();

    List<? extends IUser> getUsers();

    MESSAGE getLastMessage();

    void setLastMessage(MESSAGE message);

    int getUnreadCount();
}
