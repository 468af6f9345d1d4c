/*
 * Serves two lists, chosen by mode. In mode 0 the owner is an AddJourneyFragment, and the stops
 * list is resized to the current stop count, passing 200L, when a removal finishes or an addition
 * starts. In any other mode the owner is a JourneysFragment, and an item added at position 0
 * scrolls the journeys list back to the top. Removal start is plain default behaviour in both
 * modes.
 */
package app.journey.ui;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.ui3.BaseFragment;

public final class AddressItemAnimator extends DefaultItemAnimator {

    /**
     * Its cast target depends on mode, so pairing a mode with the other fragment type throws
     * ClassCastException.
     */
    public final BaseFragment owner;
    public final int mode;

    public AddressItemAnimator(BaseFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onRemoveStarting(RecyclerView.ViewHolder item) {
        switch (mode) {
            case 0:
                super.onRemoveStarting(item);
                break;
            default:
                super.onRemoveStarting(item);
        }
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        switch (mode) {
            case 0:
                super.onRemoveFinished(item);
                AddJourneyFragment fragment2 = (AddJourneyFragment)owner;
                // For removals the height follows the count once the removed view has finished
                // animating; for additions it is resized as the add begins.
                fragment2.resizeDirectionsList(fragment2.addresses.size(), 200L);
                break;
            default:
                super.onRemoveFinished(item);
        }
    }

    @Override
    public void onAddStarting(RecyclerView.ViewHolder item) {
        switch (mode) {
            case 0:
                super.onAddStarting(item);
                AddJourneyFragment fragment2 = (AddJourneyFragment)owner;
                fragment2.resizeDirectionsList(fragment2.addresses.size(), 200L);
                break;
            default:
                super.onAddStarting(item);
        }
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        switch (mode) {
            case 0:
                super.onAddFinished(item);
                break;
            default:
                super.onAddFinished(item);
                // Keep the newest journey in view when it is inserted at the top.
                switch (item.getAdapterPosition()) {
                    // A holder no longer bound reports NO_POSITION (-1), which does not match 0,
                    // so no scroll happens.
                    case 0:
                        ((JourneysFragment)owner).journeysList.scrollToPosition(0);
                }
        }
    }

}
