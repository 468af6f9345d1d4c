package app.content;

import com.google.gson.Gson;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MessageAttachments implements MessageContentType, MessageContentType.Image {
    public MessageAttachments() {
    }

    public ArrayList attachments;
    public LinkInfo cache;

    @Override
    public String getId() {
        return cache.id;
    }

    @Override
    public String getText() {
        return cache.getText();
    }

    /** The sender (the first of attachments). */
    @Override
    public ContactName getUser() {
        return getFirstAttachment();
    }

    @Override
    public Date getCreatedAt() {
        return getDate();
    }

    /**
     * No URL: an image is fetched from the message's media through its holder's view model, so the
     * message list shows it with the app's own image holder, not ChatKit's default one.
     */
    @Override
    public String getImageUrl() {
        return null;
    }






    /**
     * cache.size is read as milliseconds since the epoch.
     */
    public Date getDate() {
        return new Date(cache.size);
    }

    public List getFiles() {
        String filesJson = cache.sticker.filesJson;
        List list;
        try {
            // Any parse failure yields an empty list instead of an exception.
            list = (List) new Gson().fromJson(filesJson, new AttachmentListType().getType());
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        return list;
    }


    public boolean isImage() {
        // Requires a thumbnail, and the prefix check is case-sensitive.
        return cache.thumbnail != null && cache.thumbnail.mimeType.startsWith("image/");
    }

    public ContactName getFirstAttachment() {
        // Null covers both a null list and an empty one.
        if (attachments == null || attachments.isEmpty()) return null;
        return (ContactName) attachments.get(0);
    }
}
