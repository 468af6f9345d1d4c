package app.rows;

/**
 * Binds a settings row to the action its dialog answers for: row.payload is that action (for the
 * drive-monitoring toggle, the MonitorModeRunnable whose prompt was dismissed; DialogClickListener
 * then puts the toggle back).
 */
public final class RowBinding {
    public final Row row;

    public RowBinding(Object payload) {
        this.row = new Row(payload);
    }

    /** The row's side of the binding: what the row's action carries. */
    public static final class Row {
        public final Object payload;

        public Row(Object payload) {
            this.payload = payload;
        }
    }
}
