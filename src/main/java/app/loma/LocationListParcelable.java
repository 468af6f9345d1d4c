package app.loma;

import android.os.Parcelable;

import app.model.ParcelCreator;
import app.model.ParcelableWrapper;
import app.ui4.CreatorFactory;

/**
 * Wraps a LocationList for fragment arguments. CREATOR rebuilds it from a parcel.
 */
public final class LocationListParcelable extends ParcelableWrapper {
   public static Parcelable.Creator CREATOR = new ParcelCreator(LocationList.class, new CreatorFactory(27, null));

   public LocationListParcelable(LocationList locations) {
      super(locations);
   }
}
