/*
 * Lists up to five vehicle identities that belong to the organization passed in the arguments.
 * bindViews unwraps the organization, sets the title font, creates an empty VehicleListAdapter and
 * calls populateVehicles. That method filters the navigation service's vehicle list by
 * organization id and feeds the matches to the adapter. It then adds each adapter row straight
 * into a LinearLayout, hiding the title when there are none.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.R;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWVehicleIdentity;

import java.util.ArrayList;

import app.model.ParcelableWrapper2;
import app.model.ParcelableWrapper;
import app.service.ServiceFactory;
import app.service.ServiceContext;
import app.ui.BaseFragmentActivity;
import app.ui4.Fonts;

public class VehiclesListFragment extends BaseFragment {

    public BWOrganization organization;
    public VehicleListAdapter adapter;
    public LinearLayout listContainer;
    public TextView titleView;

    public VehiclesListFragment() {
        super();
    }

    @Override
    public final void bindViews(ServiceFactory services, View view) {

        Typeface typeface = Fonts.loadTypeface(this.getActivity(), "fonts/Lato-Bold.ttf");

        // getArguments() must be non-null. Without a keyOrg value the method returns and the
        // views, adapter and organization stay null.
        ParcelableWrapper parcelable = (ParcelableWrapper2) this.getArguments().getParcelable("keyOrg");
        if (parcelable == null) {
            return;
        }

        this.organization = (BWOrganization) parcelable.value;
        TextView title = (TextView) view.findViewById(R.id.title_text_view);
        this.titleView = title;

        title.setTypeface(typeface);
        this.listContainer = (LinearLayout) view.findViewById(R.id.vehicles_list_view);
        this.adapter = new VehicleListAdapter((BaseFragmentActivity) this.getActivity(), new ArrayList<>());
        this.populateVehicles();
    }

    public final void populateVehicles() {

        // Both are emptied first, so calling this again rebuilds the rows instead of appending to
        // them.
        this.listContainer.removeAllViews();
        this.adapter.clear();

        ArrayAdapter adapter = this.adapter;

        ServiceContext vehicleService = this.getNavigationService();

        int orgId = this.organization.getId();

        ArrayList list = new ArrayList<>();

        // The pre-decrement scans from the last index down. With 8 vehicles of which 6 are in this
        // organization, the scan stops at the fifth match and the match at the lowest index is
        // left out.
        int index = vehicleService.vehicles.size();

        // Newest vehicles of this organization first, at most five
        while (--index >= 0) {

            BWVehicleIdentity identity = vehicleService.vehicles.get(index);

            if (identity.getOrgId() != orgId) {
                continue;
            }

            list.add(identity);

            if (list.size() == 5) {
                break;
            }
        }

        adapter.addAll(list);

        for (int position = 0; position < this.adapter.getCount(); ++position) {

            // Rows are built without a recycled view and added directly, so the container holds
            // one child per adapter item.
            View itemView = this.adapter.getView(position, null, this.listContainer);

            this.listContainer.addView(itemView);

        }

        if (this.adapter.getCount() <= 0) {
            this.titleView.setVisibility(View.GONE);
        }
        else {
            this.titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_vehicles_list;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }
}
