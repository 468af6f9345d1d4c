/*
 * Synchronized, ordered set of native fence listeners. Add returns true only when the set goes
 * from empty to non-empty, Remove only when it goes from non-empty to empty, and Notify delivers
 * an event to each listener while holding the set's monitor.
 */
package com.mivaren.internal.geo;

import java.util.TreeSet;

public final class NativeFenceListeners {
  private final TreeSet<NativeFenceListener> lstnrs;

  public NativeFenceListeners() {
    lstnrs = new TreeSet<>();
  }

  public boolean Add(NativeFenceListener l) {
    synchronized (lstnrs) {
      boolean wasEmpty = lstnrs.isEmpty();
      boolean isEmpty;
      lstnrs.add(l);
      isEmpty = lstnrs.isEmpty();
      return wasEmpty && !isEmpty;
    }
  }

  public boolean Remove(NativeFenceListener l) {
    synchronized (lstnrs) {
      boolean wasNonEmpty = !lstnrs.isEmpty();
      boolean isEmpty;
      lstnrs.remove(l);
      isEmpty = lstnrs.isEmpty();
      return wasNonEmpty && isEmpty;
    }
  }

  public void Notify(FenceEvent e) {
    synchronized (lstnrs) {
      for (NativeFenceListener l : lstnrs) {
        l.OnEvent(e);
      }
    }
  }
}
