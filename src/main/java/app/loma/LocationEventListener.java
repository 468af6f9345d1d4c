package app.loma;

import com.mivaren.apis.objects.TLLocation;

/**
 * A host of LocationInfoFragment rows that wants to know which location the user tapped.
 */
public interface LocationEventListener {
    void onLocationSelected(TLLocation location);
}
