/*
 * Parcelable wrapper for a BWAttachment; CREATOR pairs its class with UtilityHub kind 29, whose
 * wrap returns an AttachmentParcel.
 */
package app.model;

import android.os.Parcelable;

import com.talvolia.datamodel.BWAttachment;


public final class AttachmentParcel extends ParcelableWrapper {
    public AttachmentParcel(final BWAttachment value) {
        super(value);
    }

    public static Parcelable.Creator CREATOR = new ParcelCreator(BWAttachment.class, new UtilityHub(29));
}
