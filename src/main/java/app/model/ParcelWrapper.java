/*
 * Parcelable wrapper for BWSchedule; CREATOR decodes the parcel's JSON into BWSchedule and wraps
 * it through UtilityHub(4).
 */
package app.model;

import android.os.Parcelable;

import com.talvolia.datamodel.BWSchedule;

public final class ParcelWrapper extends ParcelableWrapper {
    public static Parcelable.Creator CREATOR = new ParcelCreator(BWSchedule.class, new UtilityHub(4));

    public ParcelWrapper(BWSchedule schedule) {
        super(schedule);
    }
}
