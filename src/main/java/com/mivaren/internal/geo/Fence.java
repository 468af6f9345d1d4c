/*
 * Immutable circular fence description, convertible to Play services Geofence objects.
 * ToGoogleFences converts a list in order, and each conversion validates its fence and throws on
 * the first bad one.
 */
package com.mivaren.internal.geo;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.Geofence;
import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;
import java.util.List;

public final class Fence {
  private static final String LOG_AREA = "Fence";

  public final double lat, lng;
  public final float rad;
  public final boolean onEntry, onExit;
  public final int delay;          // Used for Dwell fences. If 0, ignored.
  public final String id;

  public Fence(double iLat, double iLng, float iRad, boolean iOnEntry, boolean iOnExit, int iDelay, String iID) {
    lat = iLat;
    lng = iLng;
    rad = iRad;
    onEntry = iOnEntry;
    onExit = iOnExit;
    delay = iDelay;
    id = iID;
  }

  // Support methods for fence management
  public static List<Geofence> ToGoogleFences(List<Fence> fences) {
    List<Geofence> googleFences = new ArrayList<>(fences.size());
    for (Fence f : fences) {
      googleFences.add(f.toGoogleFence());
    }

    return googleFences;
  }

  /**
   * Builds the transition mask: onEntry adds 1, onExit adds 2, and any non-zero delay adds 4. For
   * example onEntry with delay 30000 gives mask 5 and a loitering delay of 30000. Delay 0 gives
   * loitering delay -1, which passes because the dwell bit is unset, while a delay of -5 sets the
   * dwell bit and is rejected.
   */
  private Geofence toGoogleFence() {
    int flags = 0;

    if (onExit)
      flags |= 2;   // exit transition
    if (onEntry)
      flags |= 1;   // enter transition

    if (delay != 0) {
      flags |= 4;   // dwell transition
    }

    Preconditions.checkNotNull(id, "Request ID can't be set to null");
    // Latitudes from -90 to 90 inclusive pass; NaN fails the upper-bound comparison and is
    // rejected.
    Preconditions.checkArgument(!(lat < -90.0) && lat <= 90.0, "Invalid latitude: " + lat);
    Preconditions.checkArgument(!(lng < -180.0) && lng <= 180.0, "Invalid longitude: " + lng);
    Preconditions.checkArgument(rad > 0.0F, "Invalid radius: " + rad);

    int loiteringDelay = delay != 0 ?
        delay :
        -1;
    // A fence with no entry, no exit and zero delay has an empty mask and is rejected.
    if (flags == 0) {
      throw new IllegalArgumentException("Transitions types not set.");
    }
    if ((flags & 4) != 0 && loiteringDelay < 0) {
      throw new IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELL.");
    }

    // Build the GeoFence individually (circular region, no expiration)
    Geofence gf = new Geofence.Builder()
        .setRequestId(id)
        .setTransitionTypes(flags)
        .setCircularRegion(lat, lng, rad)
        .setExpirationDuration(Geofence.NEVER_EXPIRE)
        .setLoiteringDelay(loiteringDelay)
        .build();
    TLDiag.d(LOG_AREA, "Google fence: " + gf + " / TLKIT fence: " + this.toString());
    return gf;
  }

  @Override
  public String toString() {
    return "Fence{" + "lat=" + lat + ", lng=" + lng + ", rad=" + rad + ", onEntry=" + onEntry + ", onExit=" + onExit
        + ", delay=" + delay + ", id='" + id + '\'' + '}';
  }
}
