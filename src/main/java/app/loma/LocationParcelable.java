/*
 * Wraps a single TLLocation for Bundle transport; the fragments read it back under
 * keyMarkerLocation or keyLocationEvent and take its value field.
 */
package app.loma;

import android.os.Parcelable;

import com.mivaren.apis.objects.TLLocation;

import app.model.ParcelCreator;
import app.model.ParcelableWrapper;

import app.model.UtilityHub;

public final class LocationParcelable extends ParcelableWrapper {
   public static Parcelable.Creator CREATOR = new ParcelCreator(TLLocation.class, new UtilityHub(28));

   public LocationParcelable(TLLocation location) {
      super(location);
   }
}
