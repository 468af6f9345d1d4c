/*
 * Builds two lookup tables that turn the ordinal of a TLGeoFence.Type or TLGeoFenceGeometry.Type
 * constant into a small case number, so switch statements over those enums can branch on plain
 * ints.
 */
package app.geofence;

import com.mivaren.apis.objects.TLGeoFence;
import com.mivaren.apis.objects.TLGeoFenceGeometry;

public abstract class GeoFenceTypeMap {
    /**
     * Indexed by TLGeoFence.Type ordinal: start 1, stop 2, end 3, trip 4; any other constant stays
     * 0.
     */
    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLGeoFence$Type;
    /**
     * Indexed by TLGeoFenceGeometry.Type ordinal: polygon 1, polyline 2, circle 3, others 0.
     */
    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLGeoFenceGeometry$Type;

    static {
        int[] fenceTypes = new int[TLGeoFence.Type.values().length];
        $SwitchMap$com$mivaren$apis$objects$TLGeoFence$Type = fenceTypes;
        // Each entry sits in its own try, so a constant absent from the enum at run time leaves
        // only that slot at 0 instead of failing class initialization.
        try {
            fenceTypes[TLGeoFence.Type.start.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivaren$apis$objects$TLGeoFence$Type[TLGeoFence.Type.stop.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivaren$apis$objects$TLGeoFence$Type[TLGeoFence.Type.end.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivaren$apis$objects$TLGeoFence$Type[TLGeoFence.Type.trip.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        int[] geometryTypes = new int[TLGeoFenceGeometry.Type.values().length];
        $SwitchMap$com$mivaren$apis$objects$TLGeoFenceGeometry$Type = geometryTypes;
        try {
            geometryTypes[TLGeoFenceGeometry.Type.polygon.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivaren$apis$objects$TLGeoFenceGeometry$Type[TLGeoFenceGeometry.Type.polyline.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivaren$apis$objects$TLGeoFenceGeometry$Type[TLGeoFenceGeometry.Type.circle.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
