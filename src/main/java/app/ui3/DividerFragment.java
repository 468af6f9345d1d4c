/*
 * Shows a divider view whose height comes from the dimension resource id handed to newInstance.
 */
package app.ui3;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvolia.R;

import app.service.ServiceFactory;

public class DividerFragment extends BaseFragment {

    public static DividerFragment newInstance(int heightResourceId) {
        DividerFragment fragment = new DividerFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the height survives the system recreating the fragment.
        args.putInt("keyHeightResource", heightResourceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.tt_fragment_divider;
    }

    @Override
    public final void bindViews(ServiceFactory serviceContainer, View mainView) {
        // Without arguments the divider keeps the height from its layout.
        if (getArguments() != null) {
            // A missing key falls back to view_size_0_point_5_dip.
            int heightResourceId = getArguments().getInt("keyHeightResource", R.dimen.view_size_0_point_5_dip);
            LinearLayout fragmentView = mainView.findViewById(R.id.fragment_divider);
            // getDimension gives pixels for the current density, rounded here; for example 1.5 px
            // becomes 2.
            int height = (int) Math.round(getResources().getDimension(heightResourceId));
            ViewGroup.LayoutParams layoutParams = fragmentView.getLayoutParams();
            layoutParams.height = height;
            fragmentView.setLayoutParams(layoutParams);
        }
    }
}
