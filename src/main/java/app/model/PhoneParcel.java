/*
 * Parcelable wrapper for BWPhone; CREATOR decodes the parcel's JSON into BWPhone and wraps it
 * through UtilityHub(1).
 */
package app.model;

import android.os.Parcelable;

import com.talvolia.datamodel.BWPhone;

public final class PhoneParcel extends ParcelableWrapper {
    public static Parcelable.Creator CREATOR = new ParcelCreator(BWPhone.class, new UtilityHub(1));

    public PhoneParcel(BWPhone phone) {
        super(phone);
    }
}
