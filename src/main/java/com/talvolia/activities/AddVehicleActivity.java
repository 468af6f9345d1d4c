/*
 * For each organization whose client configuration enables VIN scanning, shows a header, a VIN
 * editor and a vehicle list in the scroll layout. setupContent takes the organization list and the
 * client configuration from two services obtained through the factory. It gives each fragment the
 * organization wrapped in a ParcelableWrapper2 under "keyOrg", and records each vehicle list
 * weakly by organization id. Back navigation plays a left-slide transition, and setupViews only
 * triggers it.
 */
package com.talvolia.activities;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.talvolia.R;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWOrganization;

import app.model.ParcelableWrapper2;
import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.service.SigninService;
import app.ui.BaseActivity;
import app.ui3.HeaderFragment;
import app.ui3.SubHeaderFragment;
import app.ui3.VehiclesListFragment;
import app.ui3.VinEditorCallbacks;
import app.ui3.VinEditorFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AddVehicleActivity extends BaseActivity implements VinEditorCallbacks {

    /**
     * Maps organization id to its vehicle list fragment. Weak references keep the map from holding
     * fragments alive, so a lookup can yield null. append is fastest with increasing ids but
     * accepts any order.
     */
    public final SparseArray<WeakReference<VehiclesListFragment>> mFragmentsByOrgId = new SparseArray<>();

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    /**
     * setupViews only performs the back navigation with its transition.
     */
    @Override
    public final void setupViews() {
        onBackPressed();
    }

    @Override
    public final void loadData() {

    }

    @Override
    public final void setupContent(ServiceFactory factory) {
        // Services
        final ScheduleManager sm = (ScheduleManager) factory.getService(2);
        final SigninService ss = (SigninService) factory.getService(23);

        // Main layout
        this.clearTopLayout();
        this.addTopFragment(HeaderFragment.newInstance(0, this.getString(R.string.Add_vehicle), true));
        this.clearScrollLayout();
        {
            // Layout
            for (BWOrganization org : (ArrayList<BWOrganization>) sm.copyOrganizations()) {
                // Have VIN scan this organization?
                int orgId = org.getId();
                // The client config is read for every organization. A null config hides VIN
                // scanning for all of them, leaving only the trailing subheader.
                BWClientConfig cc = ss.getClientConfig();
                boolean showVinScan = cc != null && cc.showVinScan(orgId);
                if (!showVinScan) {
                    continue;
                }

                // Header
                this.addScrollFragment(SubHeaderFragment.createWithBackground(org.getName()));

                // VinEditor
                Fragment vinEditor = new VinEditorFragment();
                Bundle bundle1 = new Bundle();
                // Each fragment gets its own Bundle and its own wrapper around the same
                // organization.
                bundle1.putParcelable("keyOrg", new ParcelableWrapper2(org));
                vinEditor.setArguments(bundle1);
                this.addScrollFragment(vinEditor);

                // VehiclesList
                Fragment vList = new VehiclesListFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("keyOrg", new ParcelableWrapper2(org));
                vList.setArguments(bundle2);
                // The cast cannot fail because vList was just created as a VehiclesListFragment.
                mFragmentsByOrgId.append(org.getId(), new WeakReference<VehiclesListFragment>((VehiclesListFragment)(vList)));
                this.addScrollFragment(vList);
            }
            // A subheader with an empty title always closes the list, even when no organization
            // qualified.
            this.addScrollFragment(SubHeaderFragment.createWithBackground(""));
        }
    }
}
