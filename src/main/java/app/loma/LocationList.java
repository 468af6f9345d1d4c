/*
 * Named ArrayList of TLLocation, giving the list a concrete class for LocationListParcelable's
 * creator.
 */
package app.loma;

import com.mivaren.apis.objects.TLLocation;

import java.util.ArrayList;

public final class LocationList extends ArrayList<TLLocation> {
}
