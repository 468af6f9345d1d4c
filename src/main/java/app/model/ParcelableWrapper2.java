package app.model;

import android.os.Parcelable;

import com.talvolia.datamodel.BWOrganization;

public final class ParcelableWrapper2 extends ParcelableWrapper {
    /**
     * Kind 0 makes wrap rebuild BWOrganization as a ParcelableWrapper2.
     */
    public static Parcelable.Creator CREATOR = new ParcelCreator(BWOrganization.class, new ModuleLoader(0));

    public ParcelableWrapper2(BWOrganization organization) {
        super(organization);
    }
}
