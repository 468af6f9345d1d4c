package app.ui3;

/**
 * Implemented by the activity hosting CreateCustomerFragment; the fragment keeps it weakly and
 * hands the created customer back to it.
 */
public interface CreateCustomerListener {
}
