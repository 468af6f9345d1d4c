/*
 * Immutable latitude and longitude pair whose equality and hash depend on both coordinates.
 */
package com.mivaren.apis.objects;

/**
 * This class represents a latitude / longitude tuple with no additional meta data
 */
public final class TLPoint {

    private final double lat;
    private final double lng;

    public TLPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double Latitude() {
        return lat;
    }

    public double Longitude() {
        return lng;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TLPoint location = (TLPoint) o;

        // Uses exact double comparison, so 0.0 and -0.0 match but NaN never matches itself.
        if (location.lat != lat) return false;
        if (location.lng != lng) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // For example, lat 1 and lng 2 give (360000 + 2) * 360000 = 129600720000, which the int
        // cast clamps to Integer.MAX_VALUE.
        return (int) ((lat * 360000 + lng)*360000);
    }

    @Override
    public String toString() {
        return "TLPoint{" +
                "lat=" + lat +
                ", lng=" + lng +
                '}';
    }

}
