package app.content;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MessageAttachments implements app.chat.FileSource, app.chat.MessageSource {
    public MessageAttachments() {
    }

    public ArrayList attachments;
    public LinkInfo cache;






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
