/*
 * Tags a trip with a job type chosen from a popup menu, sends the tag to the score service and
 * reports the outcome through a shared callback adapter.
 */
package app.ui3;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.talvolia.R;

public final class JobTypeMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ActionClickListener3 owner;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {

        String tag;
        // Any menu id other than the four listed tags the trip as DRIVER.
        switch (item.getItemId()) {
            case R.id.item_other:
                tag = "OTHER";
                break;
            case R.id.item_passenger:
                tag = "PASSENGER";
                break;
            case R.id.item_public_transport:
                tag = "PUBLIC_TRANSPORT";
                break;
            case R.id.item_water:
                tag = "WATER";
                break;
            default:
                tag = "DRIVER";
        }
        ((TripCardAdapter)this.owner.adapter).scoreService.tagTrip(((TripDetailViews)owner.data).trip.getId().toString(), tag, new CallbackAdapter(18, this));
        // Returning true marks the click as handled before the tag request has completed.
        return true;
    }

    public JobTypeMenuListener(ActionClickListener3 owner) {
        this.owner = owner;
    }
}
