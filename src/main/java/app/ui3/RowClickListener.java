/*
 * Handles clicks on a job card row, with the behaviour chosen by kind. Kind 0 opens the job detail
 * through JobListAdapter. Kind 1 starts the vehicle identity screen for the card's job. Kind 2
 * opens the job's first address in a map app. Any other kind opens the job's URL for viewing.
 * Kinds other than 0 need the adapter's activity and do nothing when activityRef gives null.
 */
package app.ui3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.model.VehicleIdentityParcel;
import app.ui.BaseFragmentActivity;
import com.talvolia.R;
import com.talvolia.activities.IdentityVehicleActivity;
import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWJob;

import java.util.List;

public final class RowClickListener implements android.view.View.OnClickListener {
    public final JobCardViews item;
    public final JobListAdapter adapter;
    public final int kind;

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                app.ui3.JobListAdapter.openJobDetail(this.adapter, this.item);
                break;
            }
            case 1: {
                // The activity is used both to start the intent and, for this kind, to set the
                // slide transition.
                final BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) this.adapter.activityRef.get();
                if (baseFragmentActivity != null) {
                    final JobCardViews item = this.item;
                    final JobListAdapter adapter = this.adapter;
                    final BWJob job = item.job;
                    if (job != null) {
                        final Intent intent = new Intent(adapter.getContext(), IdentityVehicleActivity.class);
                        final Bundle extras = new Bundle();
                        extras.putParcelable("KeyVehicleIdentity", new VehicleIdentityParcel(job.getEntityIdentity()));
                        extras.putInt("KeyOrgId", job.getOrgId());
                        intent.putExtras(extras);
                        baseFragmentActivity.startActivity(intent);
                        // The transition must be set right after startActivity to apply to this
                        // launch.
                        baseFragmentActivity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                    }
                    break;
                }
                break;
            }
            case 2: {
                final BaseFragmentActivity baseFragmentActivity2 = (BaseFragmentActivity) this.adapter.activityRef.get();
                if (baseFragmentActivity2 != null) {
                    final JobCardViews item2 = this.item;
                    final JobListAdapter adapter2 = this.adapter;
                    final BWJob job2 = item2.job;
                    if (job2 != null) {
                        final List<BWAddress> addresses = job2.getAddresses();
                        // Only the first address is used; a job with no addresses does nothing.
                        if (!addresses.isEmpty()) {
                            final BWAddress bwAddress = (BWAddress) addresses.get(0);
                            try {
                                final double lat = bwAddress.getLat();
                                final double lng = bwAddress.getLng();
                                final String addressString = bwAddress.getAddressString(adapter2.getContext());
                                // b is true when the address text is anything other than the NA
                                // string.
                                final boolean b = !addressString.equals(baseFragmentActivity2.getString(R.string.NA));
                                // A map opens when the text is known or when both coordinates are
                                // non-zero. Text NA with lat 0.0 and lng 13.4 opens nothing.
                                if (b || (lat != 0.0 && lng != 0.0)) {
                                    final StringBuilder sb = new StringBuilder("geo:");
                                    // With text, the URI centres on the coordinates and searches
                                    // the encoded text: 52.5, 13.4 and "Main St 1" give
                                    // geo:52.5,13.4?q=Main%20St%201. Without text, it searches the
                                    // coordinates themselves: geo:0,0?q=52.5,13.4.
                                    if (b) {
                                        sb.append(lat);
                                        sb.append(",");
                                        sb.append(lng);
                                        sb.append("?q=");
                                        sb.append(Uri.encode(addressString));
                                    }
                                    else {
                                        sb.append("0,0?q=");
                                        sb.append(lat);
                                        sb.append(",");
                                        sb.append(lng);
                                    }
                                    final Uri parse = Uri.parse(sb.toString());
                                    final Intent intent2 = new Intent("android.intent.action.VIEW", parse);
                                    // Setting the package sends the intent only to that maps app.
                                    // If the app is missing, startActivity throws, the catch below
                                    // drops the exception, and the tap does nothing.
                                    intent2.setPackage("com.google.android.apps.maps");
                                    baseFragmentActivity2.startActivity(intent2);
                                }
                            }
                            catch (final Exception ex) {}
                        }
                    }
                    break;
                }
                break;
            }
            default: {
                final BaseFragmentActivity baseFragmentActivity3 = (BaseFragmentActivity) this.adapter.activityRef.get();
                if (baseFragmentActivity3 != null) {
                    final JobCardViews item3 = this.item;
                    // A null or empty URL does nothing.
                    final String url = item3.job.getUrl();
                    if (url != null && !url.isEmpty()) {
                        final Intent intent3 = new Intent("android.intent.action.VIEW");
                        intent3.setData(Uri.parse(url));
                        baseFragmentActivity3.startActivity(intent3);
                    }
                    break;
                }
                break;
            }
        }
    }

    public RowClickListener(final JobListAdapter adapter, final JobCardViews item, final int kind) {
        super();
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }
}
