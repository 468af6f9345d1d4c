package app.model;

import android.os.Parcelable;

import com.talvolia.datamodel.BWOrganization;

public final class ParcelableWrapper2 extends ParcelableWrapper {
    /**
     * UtilityHub kind 3 makes wrap rebuild BWOrganization as a ParcelableWrapper2.
     */
    public static Parcelable.Creator CREATOR = new ParcelCreator(BWOrganization.class, new UtilityHub(3));

    public ParcelableWrapper2(BWOrganization organization) {
        super(organization);
    }
}
