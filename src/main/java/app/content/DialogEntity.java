package app.content;

import java.util.ArrayList;
import java.util.List;

import com.stfalcon.chatkit.commons.models.IDialog;

/**
 * participants always starts as an empty list and lastMessageDate at 0. unreadCount and
 * lastMessageDate are the only reassignable fields.
 */
public final class DialogEntity implements IDialog<MessageAttachments> {
    public final boolean announcement;
    public final String dialogId;
    public long lastMessageDate;
    public final boolean owner;
    public final ArrayList participants;
    public final String title;
    public int unreadCount;

    public DialogEntity(String dialogId, String title, boolean announcement, int unreadCount, boolean owner) {
        this.dialogId = dialogId;
        this.title = title;
        this.announcement = announcement;
        this.unreadCount = unreadCount;
        this.owner = owner;
        this.participants = new ArrayList();
        this.lastMessageDate = 0;
    }

    /** The newest message, when the list's view model put it in; ChatKit's row shows its text and date. */
    private MessageAttachments lastMessage;

    @Override
    public String getId() {
        return dialogId;
    }

    /** Conversations carry no photo; the row's image loader draws the avatar. */
    @Override
    public String getDialogPhoto() {
        return null;
    }

    /** The conversation's title, or, when it has none, its members' names. */
    @Override
    public String getDialogName() {
        return title != null && !title.isEmpty() ? title : joinNames((List<ContactName>) participants);
    }

    @Override
    public List<ContactName> getUsers() {
        return (List<ContactName>) participants;
    }

    @Override
    public MessageAttachments getLastMessage() {
        return lastMessage;
    }

    @Override
    public void setLastMessage(MessageAttachments message) {
        lastMessage = message;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    // Joins the names with ", ", skipping the current user; with more than two entries short names are used
    public static String joinNames(List<ContactName> list) {
        // A null list and an empty list both give "".
        if (list == null) {
            return "";
        }
        String result = "";
        // The count includes the current user, so self plus two others already switches to short
        // names.
        boolean useShortNames = list.size() > 2;
        for (ContactName contactName : list) {
            String displayName = contactName.isMe ? "" : useShortNames ? contactName.shortName : contactName.getDisplayName();
            // Empty names are skipped, so the current user adds no stray separator and the first
            // kept name has none in front of it.
            result = !result.isEmpty() ? displayName.isEmpty() ? result : result + ", " + displayName : displayName;
        }
        return result;
    }
}
