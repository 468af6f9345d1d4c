/*
 * Rebuilds ParcelableWrapper objects from parcels by reading a JSON string, decoding it into the
 * configured model class and handing the result to the StatusExceptionMapper to wrap.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvolia.parcelable.TimeZoneDeserializer;
import com.google.gson.GsonBuilder;

import java.util.TimeZone;

public final class ParcelCreator implements Parcelable.Creator {
    public final StatusExceptionMapper factory;
    public final Class type;

    public ParcelCreator(Class cls, StatusExceptionMapper statusExceptionMapper) {
        this.type = cls;
        this.factory = statusExceptionMapper;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // A new Gson with a TimeZone adapter is built on every call, and the parcel's next value
        // must be that JSON string.
        return this.factory.wrap(new GsonBuilder().registerTypeAdapter(TimeZone.class, new TimeZoneDeserializer()).create().fromJson(parcel.readString(), this.type));
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ParcelableWrapper[i];
    }
}
