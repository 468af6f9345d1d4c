/*
 * Parcelable wrapper for a BWHumanIdentity; CREATOR pairs its class with UtilityHub kind 0, whose
 * wrap returns a HumanIdentityParcel.
 */
package app.model;

import android.os.Parcelable;

import com.talvolia.datamodel.BWHumanIdentity;

public final class HumanIdentityParcel extends ParcelableWrapper
{
    public HumanIdentityParcel(final BWHumanIdentity value)
    {
        super(value);
    }

    public static Parcelable.Creator CREATOR = new ParcelCreator(BWHumanIdentity.class, new UtilityHub(0));
}
