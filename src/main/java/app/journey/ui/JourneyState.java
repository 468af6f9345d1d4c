package app.journey.ui;

import java.util.ArrayList;

public final class JourneyState {
    public double ratio;
    public long timestamp;
    /**
     * volatile makes writes visible across threads, but incrementing version is not atomic.
     */
    public volatile long version = 0L;

    public final ArrayList pending = new ArrayList<>();
    public final ArrayList history = new ArrayList<>();
}
