/*
 * Attachment metadata (id, URL, content type, title), built by Gson, copied from a TLAttachment,
 * or created empty. getAttachmentType classifies it by MIME prefix.
 */
package com.talvolia.datamodel;

import com.google.gson.annotations.SerializedName;
import com.mivaren.apis.objects.TLAttachment;

import java.io.Serializable;

public class BWAttachment implements Serializable {

    @SuppressWarnings("unused")
    public static enum AttachmentType {
        _image_,
        _unknown_
    }

    @SerializedName("id")
    private int id;
    @SerializedName("url")
    private String url;
    @SerializedName("contentType")
    private String mimeType;
    @SerializedName("title")
    private String title;


    public BWAttachment() {
        // Strings start as "" rather than null, so the startsWith call in getAttachmentType gets a
        // non-null string.
        id = 0;
        url = "";
        mimeType = "";
        title="";
    }

    public AttachmentType getAttachmentType() {
        // Any content type starting with "image/", such as "image/png", gives _image_; anything
        // else, including "", gives _unknown_.
        return mimeType.startsWith("image/") ? AttachmentType._image_ : AttachmentType._unknown_;
    }

    public BWAttachment(TLAttachment attachment) {
        id = attachment.Id();
        url = attachment.Url();
        // ContentType() is stored as given; if it is null, a later getAttachmentType call throws
        // NullPointerException.
        mimeType = attachment.ContentType();
        title=attachment.Title();
    }

    public int getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
