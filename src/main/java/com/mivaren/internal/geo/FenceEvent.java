/*
 * Immutable fence event holding the fence, the triggering location, a type of Enter, Exit or
 * Dwell, and a timestamp, which AndroidFenceManager sets to the location fix time.
 */
package com.mivaren.internal.geo;

import com.mivaren.apis.objects.TLLocation;

public final class FenceEvent {
  public static int Enter = 0, Exit = 1, Dwell = 2;

  public final Fence fence;
  public final TLLocation location;
  public final int type;
  public final long ts;

  public FenceEvent(Fence iFence, TLLocation iLoc, int iType, long iTS) {
    fence = iFence;
    location = iLoc;
    type = iType;
    ts = iTS;
  }

  @Override
  public String toString() {
    return "FenceEvent{" + "fence=" + fence + ", location=" + location + ", type=" + type + ", ts=" + ts + '}';
  }
}
