/*
 * Holds a route's distance, duration, points and addresses, with a version counter.
 */
package app.journey.ui;

import java.util.ArrayList;

public final class JourneyState {
    public double distance;
    public long duration;
    /**
     * Volatile, so a write on one thread is visible to readers on others.
     */
    public volatile long version = 0L;

    public final ArrayList points = new ArrayList<>();
    public final ArrayList addresses = new ArrayList<>();
}
