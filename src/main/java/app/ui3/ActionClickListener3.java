/*
 * Handles clicks on trip and job rows, with mode choosing the action and deciding what context and
 * data hold. Mode 0 opens trip details, mode 1 shows a tag menu for a trip, and any other mode
 * opens the customer of a job card, either as the user's own profile or as an identity screen.
 * Every branch that navigates uses the same slide transition.
 */
package app.ui3;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.PopupMenu;

import app.model.HumanIdentityParcel;
import app.ui.BaseFragmentActivity;
import app.ui4.AccountSession;

import com.talvolia.R;
import com.talvolia.activities.IdentityHumanActivity;
import com.talvolia.activities.ProfileActivity;
import com.talvolia.activities.TripDetailsActivity;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;

public final class ActionClickListener3 implements View.OnClickListener
{
    public final int mode;
    /**
     * Only read in the default mode, where it must be a JobListAdapter that supplies both the
     * activity and the context for the intent.
     */
    public final ArrayAdapter adapter;
    /**
     * In modes 0 and 1 this is a BaseFragmentActivity; in other modes it is a JobCardViews whose
     * job is opened.
     */
    public final Object context;
    /**
     * In modes 0 and 1 this is a TripDetailViews; in other modes it is the Resources used to look
     * up the title string.
     */
    public final Object data;

    public ActionClickListener3(ArrayAdapter adapter, Object context, Object data, int mode)
    {
        this.mode = mode;
        this.adapter = adapter;
        this.context = context;
        this.data = data;
    }

    @Override
    public final void onClick(View view)
    {
        int mode = this.mode;
        Object data = this.data;
        Object context = this.context;
        switch (mode)
        {
            case 0:
            {
                BaseFragmentActivity activity = (BaseFragmentActivity) context;
                Intent intent = new Intent(activity, TripDetailsActivity.class);
                // The trip id is sent as a String, so the receiving screen must read KEY_TRIP_ID
                // as a string extra.
                intent.putExtra("KEY_TRIP_ID", ((TripDetailViews) data).trip.getId().toString());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                break;
            }
            case 1:
            {
                PopupMenu popupMenu = new PopupMenu((BaseFragmentActivity) context, ((TripDetailViews) data).editButton);
                // The menu listener receives this click listener, which gives it the same context
                // and data.
                popupMenu.setOnMenuItemClickListener(new JobTypeMenuListener(this));
                popupMenu.inflate(R.menu.menu_trip_tag);
                popupMenu.show();
                break;
            }
            default:
            {
                JobListAdapter jobListAdapter = (JobListAdapter) adapter;
                BaseFragmentActivity activity = (BaseFragmentActivity) jobListAdapter.activityRef.get();
                // The activity may be gone by the time the row is clicked, and then nothing
                // happens.
                if (activity != null)
                {
                    JobCardViews jobCardViews = (JobCardViews) context;
                    BWJob job = jobCardViews.job;
                    // A card without a job is ignored.
                    if (job != null)
                    {
                        BWHumanIdentity customerIdentity = job.getCustomerIdentity();
                        Intent intent;
                        // When the customer id equals the value AccountSession returns from
                        // getJourneyTime, ProfileActivity opens with no extras. Otherwise
                        // IdentityHumanActivity receives a title, the identity as a parcel and the
                        // job's org id.
                        if (customerIdentity.getId() == AccountSession.getInstance(activity).getJourneyTime())
                        {
                            intent = new Intent(jobListAdapter.getContext(), ProfileActivity.class);
                        }
                        else
                        {
                            intent = new Intent(jobListAdapter.getContext(), IdentityHumanActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("KeyTitle", ((Resources) data).getString(R.string.job_info_client));
                            extras.putParcelable("KeyHumanIdentity", new HumanIdentityParcel(customerIdentity));
                            extras.putInt("KeyOrgId", job.getOrgId());
                            intent.putExtras(extras);
                        }
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                    }
                }
                break;
            }
        }
    }
}
