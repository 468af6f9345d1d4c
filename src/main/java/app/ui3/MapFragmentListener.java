package app.ui3;

/**
 * Links a trip card's map fragment back to the list adapter that owns it, so the map's touch
 * layer can find the list view and keep it from stealing map gestures.
 */
public final class MapFragmentListener {
    public final TripCardAdapter listHost;

    public MapFragmentListener(TripCardAdapter listHost) {
        this.listHost = listHost;
    }
}
