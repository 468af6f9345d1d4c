/*
 * Shows a screen for choosing or adding a vehicle for one job. setupContent reads the organization
 * and job ids from the intent and passes them under "keyOrgId" and "keyJobId" to an
 * AddVehicleToJobFragment, which is placed in the middle layout below a subheader. Back navigation
 * plays a left-slide transition, and setupViews only triggers it.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.os.Bundle;

import com.talvolia.R;

import app.service.ServiceFactory;
import app.ui.BaseActivity;
import app.ui3.AddVehicleToJobFragment;
import app.ui3.HeaderFragment;
import app.ui3.JobVehicleCallbacks;
import app.ui3.SubHeaderFragment;

public class AddVehicleToJobActivity extends BaseActivity implements JobVehicleCallbacks {

    // Inputs
    public int mJobId;
    /**
     * Both ids are read once from the intent in setupContent.
     */
    public int mOrgId;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void setupContent(ServiceFactory serviceFactory) {
        // Inputs
        Intent intent = this.getIntent();
        // A missing extra becomes -1 and is passed on to the fragment unchanged.
        mOrgId = intent.getIntExtra("KEY_ORG_ID", -1);
        mJobId = intent.getIntExtra("KEY_JOB_ID", -1);

        // Layout
        this.clearTopLayout();
        this.addTopFragment(HeaderFragment.newInstance(0, this.getString(R.string.Add_vehicle), true));
        // Unlike the other add screens, this content goes into the middle layout, not the scroll
        // layout.
        this.clearMiddleLayout();
        {
            this.addMiddleFragment(SubHeaderFragment.createWithBackground(this.getString(R.string.ChooseOrAddVehicle)));

            // VehiclesList
            AddVehicleToJobFragment fragment = new AddVehicleToJobFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("keyOrgId", mOrgId);
            bundle.putInt("keyJobId", mJobId);
            fragment.setArguments(bundle);
            this.addMiddleFragment(fragment);
        }
    }

    @Override
    public final void setupViews() {
        this.onBackPressed();
    }

    @Override
    public final void loadData() {

    }
}
