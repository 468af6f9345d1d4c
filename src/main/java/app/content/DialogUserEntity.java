package app.content;

/**
 * A member of a conversation: the row linking a dialog to one of its users. dialog_id together
 * with user_id is the key.
 */
public final class DialogUserEntity {
    public final String dialogId;
    public final String userId;

    public DialogUserEntity(String dialogId, String userId) {
        this.dialogId = dialogId;
        this.userId = userId;
    }
}
