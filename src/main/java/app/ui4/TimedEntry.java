/*
 * Record of four strings stamped with its creation time. compareTo orders entries by that
 * timestamp, oldest first, and throws ClassCastException for arguments that are not TimedEntry.
 */
package app.ui4;

public final class TimedEntry implements Comparable<Object> {
    public final String group;
    public final String key;
    public final String label;
    public final String note;
    public long timestamp;

    public TimedEntry(String key, String label, String group, String note) {
        this.key = key;
        this.label = label;
        this.group = group;
        this.note = note;
        timestamp = System.currentTimeMillis();
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object o) {
        return Long.compare(this.timestamp, ((TimedEntry) o).timestamp);
    }
}
