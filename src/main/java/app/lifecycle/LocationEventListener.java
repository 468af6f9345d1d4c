/*
 * Location listener whose behaviour is chosen by mode. Mode 0 only logs registration results and
 * each incoming location. Any other mode ignores registration results, hands each location to
 * LomaActivity.upsertLocation and then refreshes that activity's list.
 */
package app.lifecycle;

import android.content.ContextWrapper;

import com.talvolia.debug.loma.LomaActivity;
import com.mivaren.apis.listeners.TLLocationListener;
import com.mivaren.apis.objects.TLLocation;
import com.mivaren.apis.util.TLDiag;

public final class LocationEventListener implements TLLocationListener
{
    public final ContextWrapper context;
    public final int mode;


    /**
     * In any mode other than 0 the context must be a LomaActivity, or the cast in
     * OnLocationUpdated throws ClassCastException on the first location.
     */
    public LocationEventListener(ContextWrapper context, int mode) {
        this.mode = mode;
        this.context = context;
    }


    @Override
    public void RegisterFailed(int reasonCode)
    {
        switch (mode)
        {
            case 0:
            {
                TLDiag.d("BWApplication", "startLocationListener KO: " + reasonCode);

                break;
            }
            default:
            {
                break;
            }
        }
    }


    @Override
    public void RegisterSucceeded()
    {
        switch (mode)
        {
            case 0:
            {
                TLDiag.d("BWApplication", "startLocationListener OK");

                break;
            }
            default:
            {
                break;
            }
        }
    }


    @Override
    public void OnLocationUpdated(TLLocation location)
    {
        switch (mode)
        {
            case 0:
            {
                TLDiag.d("BWApplication", "Got location: " + location);

                break;
            }
            default:
            {
                location.toString();

                LomaActivity activity = (LomaActivity)context;

                // The location is handed over before refreshList is called, so the refresh runs
                // after the upsert.
                LomaActivity.upsertLocation(activity, location);

                activity.refreshList();

                break;
            }
        }
    }
}
