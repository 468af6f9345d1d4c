/*
 * Wraps a LocationList so it can travel in a Bundle; BannerMapFragment reads it back under
 * keyLomaList and takes its value field.
 */
package app.loma;

import android.os.Parcelable;

import app.model.ParcelCreator;
import app.model.ParcelableWrapper;
import app.model.UtilityHub;

public final class LocationListParcelable extends ParcelableWrapper {
   public static Parcelable.Creator CREATOR = new ParcelCreator(LocationList.class, new UtilityHub(27));

   public LocationListParcelable(LocationList locations) {
      super(locations);
   }
}
