package app.ui4;

/**
 * Marks a host activity that handles the clicks of its ButtonRowFragment rows.
 */
public interface LocationListener {
}
