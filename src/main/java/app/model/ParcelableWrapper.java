/*
 * Base for the model's Parcelable wrappers: it holds one value and writes it to the parcel as a
 * single Gson JSON string, with no special contents reported.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public abstract class ParcelableWrapper implements Parcelable
{
    public final Object value;

    public ParcelableWrapper(Object value) {
        this.value = value;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }


    @Override
    public void writeToParcel(final Parcel dest, int flags)
    {
        final Gson gson = new Gson();

        // A new Gson is made on each write; the whole value goes out as one string field.
        String serialized = gson.toJson(value);

        dest.writeString(serialized);
    }
}
