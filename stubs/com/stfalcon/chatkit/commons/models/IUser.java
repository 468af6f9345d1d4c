package com.stfalcon.chatkit.commons.models;

/**
 * Stands in for ChatKit's {@code IUser}: the author of a message or a member of a dialog.
 */
public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
