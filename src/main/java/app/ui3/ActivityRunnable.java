/*
 * Runs one of two follow-ups for an add-vehicle-to-job screen, chosen by kind. Both close the
 * fragment's dialog first. Kind 0 then goes back through the activity held in the fragment's
 * listener reference, and any other kind shows a long error toast. owner.owner must be an
 * AddVehicleToJobFragment or every cast throws.
 */
package app.ui3;

import android.view.Gravity;
import android.widget.Toast;

import com.talvolia.R;
import com.talvolia.activities.AddVehicleToJobActivity;

public final class ActivityRunnable implements Runnable {
    public final int kind;
    public final ActionCallback owner;

    public ActivityRunnable(ActionCallback actionCallback, int i) {
        this.kind = i;
        this.owner = actionCallback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((AddVehicleToJobFragment) this.owner.owner).dismissDialog();
                // If the listener reference yields null, the dialog is still closed but no back
                // navigation happens.
                JobVehicleCallbacks taskActivity = ((AddVehicleToJobFragment) this.owner.owner).listenerRef.get();
                if (taskActivity != null) {
                    ((AddVehicleToJobActivity) taskActivity).onBackPressed();
                    return;
                }
                return;
            default:
                ((AddVehicleToJobFragment) this.owner.owner).dismissDialog();
                Toast toast = Toast.makeText(((AddVehicleToJobFragment) this.owner.owner).getActivity(), ((AddVehicleToJobFragment) this.owner.owner).getText(R.string.error), Toast.LENGTH_LONG);
                // Centred, shifted 100px down.
                toast.setGravity(Gravity.CENTER, 0, 100);
                toast.show();
                return;
        }
    }
}
