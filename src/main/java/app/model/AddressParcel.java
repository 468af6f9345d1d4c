/*
 * Parcelable wrapper for a BWAddress; CREATOR is a ParcelCreator built from the BWAddress class
 * and a ViewHelper constructed with 29 and null.
 */
package app.model;

import android.os.Parcelable;

import com.talvolia.datamodel.BWAddress;

import app.ui4.ViewHelper;

public final class AddressParcel extends ParcelableWrapper
{
    public AddressParcel(final BWAddress value)
    {
        super(value);
    }

    public static Parcelable.Creator CREATOR = new ParcelCreator(BWAddress.class, new ViewHelper(29, null));
}
