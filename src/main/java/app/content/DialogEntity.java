package app.content;

import java.util.ArrayList;
import java.util.List;

import app.model.Identifiable;

/**
 * participants always starts as an empty list and lastMessageDate at 0. unreadCount and
 * lastMessageDate are the only reassignable fields.
 */
public final class DialogEntity implements Identifiable {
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
            result = !result.isEmpty() ? displayName.isEmpty() ? result : androidx.activity.d_2.z(result, ", ", displayName) : displayName;
        }
        return result;
    }
}
