/*
 * Relays trip-list results from a service callback onto the UI thread of a job-creation fragment.
 * Errors are routed by mode, while trip lists always take the same path.
 */
package app.ui3;

import java.util.ArrayList;

import app.controls.TaskRunnable;
import app.service.TripListCallback;

public final class CallbackForwarder implements TripListCallback
{
    public final int mode;
    public final CreateJobFragment owner;
    /** The fragment the job-creation progress toggles run on (CallbackRelay / JobLinkListener). */
    public final CreateJobFragment host;

    public CallbackForwarder(CreateJobFragment owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
        this.host = owner;
    }

    @Override
    public final void onError2(String error)
    {
        int mode = this.mode;
        BaseFragment fragment = owner;
        switch (mode)
        {
            case 0:
            {
                int i = CreateJobFragment.MODE_LIST;
                // Mode 0 posts the error text to the fragment as task 18.
                fragment.runOnUi(new TaskRunnable(18, fragment, error));
                break;
            }
            default:
            {
                // Other modes run a progress toggle task that is given this forwarder, so it can
                // reach host.
                fragment.runOnUi(new ProgressToggleTask(this, 1));
                break;
            }
        }
    }

    @Override
    public final void onTrips(ArrayList list)
    {
        int mode = CreateJobFragment.MODE_LIST;
        BaseFragment fragment = owner;
        // The list is posted as task 19 whatever mode holds.
        fragment.runOnUi(new TaskRunnable(19, fragment, list));
    }
}
