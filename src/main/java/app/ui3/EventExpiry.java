package app.ui3;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;
import com.talvolia.activities.TripDetailsActivity;
import com.mivaren.apis.objects.TLTelematicsEvent;

import app.ui.BaseFragmentActivity;

/**
 * Waiter for a telematics event query, chosen by kind. Kind 0: the job detail screen
 * (JobInfoFragment owner, event id arg) asked for the job's trigger event; when the answer
 * arrives the progress dialog closes and the event opens on its trip. A missing event or one
 * without a trip only closes the dialog. Kinds without a case do nothing.
 */
public final class EventExpiry {
    public final Object owner;
    public final Object arg;
    public final int kind;

    public EventExpiry(Object owner, Object arg, int kind) {
        this.owner = owner;
        this.arg = arg;
        this.kind = kind;
    }

    public final void expire(final TLTelematicsEvent event) {
        switch (kind) {
            case 0: {
                final JobInfoFragment fragment = (JobInfoFragment) owner;
                fragment.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        FragmentActivity activity = fragment.getActivity();
                        if (!(activity instanceof BaseFragmentActivity)) {
                            return;
                        }
                        ((BaseFragmentActivity) activity).dismissProgressDialog();
                        if (event == null || event.Trip() == null) {
                            return;
                        }
                        Intent intent = new Intent(activity, TripDetailsActivity.class);
                        intent.putExtra("KEY_TRIP_ID", event.TripId());
                        intent.putExtra("KEY_EVENT_ID", ((Number) arg).longValue());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                    }
                });
                return;
            }
            default:
                return;
        }
    }
}
