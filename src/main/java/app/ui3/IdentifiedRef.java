/*
 * Pairs a ManualTripController with a random UUID fixed when the wrapper is constructed.
 */
package app.ui3;

import java.util.UUID;

public final class IdentifiedRef {
    public final ManualTripController fragment;
    public final UUID id;

    public IdentifiedRef(ManualTripController fragment) {
        this.fragment = fragment;
        this.id = UUID.randomUUID();
    }
}
