/*
 * Lets the user pick a vehicle class. setupContent shows a progress dialog and queries fleet
 * vehicles, passing a DispatchTask that holds this activity and the dialog for the result. setMark
 * walks the registered class fragments, selecting those of the given type and deselecting the
 * rest.
 */
package com.talvolia.activities;

import com.talvolia.R;
import com.talvolia.datamodel.BWVehicleClass;
import com.mivaren.apis.TLFleetManager;

import app.controls.LoadingDialog;
import app.core.DispatchTask;
import app.service.ServiceContext;
import app.service.ServiceFactory;
import app.service.VehicleQueryListener;
import app.ui.BaseActivity;
import app.ui3.HeaderFragment;
import app.ui3.Marker;
import app.ui3.VehicleClassFragment;

import app.dialogs.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VehicleClassActivity extends BaseActivity implements Marker {

    public BWVehicleClass.Type selectedType;

    @Override
    public final void setupContent(ServiceFactory serviceLocator) {

        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.Vehicle_class), true));

        // Query vehicles.
        LoadingDialog progressArg = DialogUtils.showProgressDialog(this, 0);
        // The service context comes from locator id 17 and goes, along with the callback, to the
        // vehicle query listener.
        ServiceContext serviceContext = (ServiceContext) getServiceLocator().getService(17);
        DispatchTask callback = new DispatchTask(this, progressArg, 8);
        TLFleetManager.QueryVehicles(new VehicleQueryListener(serviceContext, callback, 1));
    }

    @Override
    public final void setupViews() {
        this.onBackPressed();
    }

    @Override
    public final void loadData() {

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    public static final int DEFAULT_VALUE = 0;

    public boolean queryPending = false;
    /**
     * Weak references let registered fragments be collected; setMark skips any reference already
     * cleared.
     */
    public ArrayList<WeakReference<VehicleClassFragment>> listeners;

    /**
     * With fragments for two types, marking one selects its fragment and deselects the other.
     */
    public final void setMark(BWVehicleClass.Type type) {
        for (WeakReference<VehicleClassFragment> wr : listeners) {
            VehicleClassFragment fragment = wr.get();
            if (fragment == null)
                continue;
            if (fragment.type == type) {
                fragment.select();
            } else {
                fragment.deselect();
            }
        }
    }
}
