/*
 * Pairs an activity with a code saying what happened to it: started, stopped, updated, removed or
 * finalized. Both values are fixed at construction. Equality and hashing combine the code with the
 * activity's own equals and hashCode.
 */
package com.mivaren.apis.objects;

public class TLActivityEvent {
    /**
     * Event codes held in type; TypeStr maps them to names and returns an empty string for any
     * other value.
     */
    public static final int ACTIVITY_STARTED = 0;
    public static final int ACTIVITY_STOPPED = 1;
    public static final int ACTIVITY_UPDATED = 2;
    public static final int ACTIVITY_REMOVED = 3;
    public static final int ACTIVITY_FINALIZED = 4;

    private TLActivity activity;
    private int type;

    public TLActivityEvent(int type, TLActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    public TLActivity Activity() {
        return activity;
    }

    public int Type() {
        return type;
    }

    public String TypeStr() {
        switch (type) {
            case ACTIVITY_STARTED:
                return "ACTIVITY_STARTED";
            case ACTIVITY_STOPPED:
                return "ACTIVITY_STOPPED";
            case ACTIVITY_UPDATED:
                return "ACTIVITY_UPDATED";
            case ACTIVITY_REMOVED:
                return "ACTIVITY_REMOVED";
            case ACTIVITY_FINALIZED:
                return "ACTIVITY_FINALIZED";
            default:
                return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TLActivityEvent)) return false;
        TLActivityEvent that = (TLActivityEvent) o;
        return type == that.type && activity.equals(that.activity);
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + activity.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TLActivityEvent{" +
                "activity=" + activity.toString() +
                ", type=" + TypeStr() +
                '}';
    }
}
