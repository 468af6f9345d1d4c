package androidx.appcompat.widget;

import android.os.Bundle;

import com.talvolia.R;
import com.talvolia.activities.FleetsActivity;
import com.talvolia.activities.ScoreActivity;
import com.talvolia.activities.StatusActivity;
import com.talvolia.activities.TripsActivity;
import com.talvolia.datamodel.BWOrganization;

import java.util.List;

import app.dialogs.DialogUtils;
import app.model.ParcelableWrapper2;
import app.ui.BaseFragmentActivity;
import app.ui.FleetLoaderTask;
import app.ui.FleetsCallback;
import app.ui3.OrganizationDetailsFragment;

/**
 * A screen update posted to the UI thread. kind picks the update and fixes what owner and value
 * hold:
 * 13, 14 - a fleet action failed (owner FleetsCallback, value the error text);
 * 15 - the fleets read from the local store are shown (owner FleetLoaderTask, value the list);
 * 16 - a cached map picture for the request of a ListenerDispatcher (owner), value the bitmap;
 * 17, 20, 21 - the header of the score, status or trips tab shows value as its title;
 * 19 - the weekly distance (value, m) on the mileage row of a ListenerDispatcher (owner);
 * 18 - sign-up or login failed on the screen owner (value the error text).
 */
public final class j_2 implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    public j_2(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 13:
            case 14: {
                FleetsActivity activity = ((FleetsCallback) owner).activity;
                activity.dismissProgressDialog();
                DialogUtils.showDialog(activity, activity.getString(R.string.error), (String) value, null);
                return;
            }
            case 15: {
                FleetsActivity activity = (FleetsActivity) ((FleetLoaderTask) owner).target;
                List fleets = (List) value;
                if (fleets == null) {
                    return;
                }
                for (Object fleet : fleets) {
                    OrganizationDetailsFragment row = new OrganizationDetailsFragment();
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("keyOrg", new ParcelableWrapper2((BWOrganization) fleet));
                    row.setArguments(arguments);
                    row.listener = activity;
                    activity.addScrollFragment(row);
                }
                return;
            }
            case 16: {
                // A map picture found in the cache goes to whoever asked for it.
                app.overlays.PendingRequest request = (app.overlays.PendingRequest) ((app.core.ListenerDispatcher) owner).first;
                request.listener.onBitmapLoaded((android.graphics.Bitmap) value);
                return;
            }
            case 19: {
                // The weekly distance (m) on the status screen's mileage row.
                app.core.ListenerDispatcher listener = (app.core.ListenerDispatcher) owner;
                StatusActivity activity = (StatusActivity) listener.second;
                Double meters = (Double) value;
                ((com.talvolia.fragments.InfoItemFragment) listener.first).setValue(
                        app.service.UnitFormatter.formatDistanceOneDecimal(activity, meters != null ? meters : 0.0));
                return;
            }
            case 17:
                ((ScoreActivity) owner).header.headerText.setText((String) value);
                return;
            case 20:
                ((StatusActivity) owner).toolbarFragment.headerText.setText((String) value);
                return;
            case 21:
                ((TripsActivity) owner).toolbarFragment.headerText.setText((String) value);
                return;
            case 18:
            default: {
                BaseFragmentActivity activity = (BaseFragmentActivity) owner;
                activity.dismissProgressDialog();
                DialogUtils.showErrorDialog(activity, activity.getString(R.string.error), (String) value, null);
                return;
            }
        }
    }
}
