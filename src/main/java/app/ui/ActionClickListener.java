/*
 * Runs one of seven dialog-click actions, chosen by the integer type given at construction, and
 * casts the stored target to the class that action needs. Types 0 and 1 mark an address or phone
 * screen as submitting, refresh its delete button and send a delete request through the screen's
 * ScheduleManager with a result callback. Type 2 starts account deletion through TLKit behind a
 * progress dialog. Type 3 opens the system settings page for this app, 4 backs out of the vehicle
 * class screen, 5 closes the current dialog, and any other type finishes the holder's activity. A
 * target of the wrong class for its type throws ClassCastException at click time.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.activities.AddAddressActivity;
import com.talvolia.activities.AddPhoneActivity;
import com.talvolia.activities.LegalActivity;
import com.talvolia.activities.MonitoringPermissionsActivity;
import com.talvolia.activities.VehicleClassActivity;
import com.talvolia.common.BWApplication;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.TLKit;
import com.mivaren.apis.util.TLDiag;

import java.lang.ref.WeakReference;


import app.controls.LoadingDialog;
import app.core.DispatchTask;
import app.dialogs.DialogUtils;
import app.holders.ActivityHolder;
import app.lifecycle.CompletionBridge;
import app.service.OrganizationCallback;
import app.service.ScheduleManager;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the switch branch in onClick; values above 5 and negative values all reach the
     * default branch.
     */
    public final int type;
    /**
     * Untyped on purpose: each branch casts it, for example to AddAddressActivity for type 0 or to
     * a DispatchTask for type 4.
     */
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                AddAddressActivity addressActivity = (AddAddressActivity)target;
                int addressIndex = AddAddressActivity.DEFAULT_INDEX;
                // Nothing is sent once the activity has no application context or no auth service;
                // the submitting flag then stays unchanged.
                if (addressActivity.getApplicationContext() != null) {
                    ScheduleManager addressManager = addressActivity.getAuthService();
                    if (addressManager != null) {
                        addressActivity.submitting = true;
                        addressActivity.deleteButton.postRefresh();
                        int addressId = addressActivity.address.getId();
                        // Type 2 puts AddressCallback in its default branches, so both success and
                        // error post an AddAddressDeletedRunnable, with mode 0 and 1 respectively.
                        AddressCallback addressCallback = new AddressCallback(addressActivity, 2);
                        // The delete goes to TLFleetManager by address id, with
                        // OrganizationCallback (code 11) wrapping the manager and the address
                        // callback.
                        TLFleetManager.DeleteMyIdentityAddress(addressId, new OrganizationCallback(addressManager, addressCallback, 11));
                    }
                }
                break;
            case 1:
                AddPhoneActivity phoneActivity = (AddPhoneActivity)target;
                int phoneIndex = AddPhoneActivity.DEFAULT_INDEX;
                if (phoneActivity.getApplicationContext() != null) {
                    ScheduleManager phoneManager = phoneActivity.getAuthService();
                    if (phoneManager != null) {
                        phoneActivity.submitting = true;
                        phoneActivity.deleteButton.postRefresh();
                        phoneManager.deleteIdentityPhone(phoneActivity.originalPhone, new AddPhoneCallback(phoneActivity, 1));
                    }
                }
                break;
            case 2:
                LegalActivity legalActivity = (LegalActivity)target;
                int legalIndex = LegalActivity.DEFAULT_INT;
                // The progress dialog is created before the engine check, so the listener receives
                // it on both the early failure and the TLKit path.
                final LoadingDialog progress = DialogUtils.showProgressDialog(legalActivity, 0);
                WeakReference reference = new WeakReference(legalActivity);
                final BWApplication application = legalActivity.getBWApplication();
                SyncCompletionListener listener = new SyncCompletionListener(legalActivity, progress, reference, 0);
                TLDiag.d("BWApplication", "DeleteAccount");
                // While the application engine is starting, the listener is failed at once with
                // status 0 and TLKit is never called.
                if (application.engineStarting) {
                    listener.OnFail(0, "Already starting");
                } else {
                    // CompletionBridge (mode 0) carries TLKit's result back to the listener built
                    // above.
                    TLKit.DeleteAccount(application.getApplicationContext(), new CompletionBridge(0, application, listener));
                }
                break;
            case 3:
                Context context = (MonitoringPermissionsActivity)target;
                int permissionsIndex = MonitoringPermissionsActivity.DEFAULT_INT;
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                // The package URI names this app, so the settings screen opens on this app's
                // details page.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(1350565888);
                context.startActivity(intent);
                break;
            case 4:
                // The vehicle screen is not the target itself but the secondary field of the
                // DispatchTask passed as target.
                VehicleClassActivity vehicleActivity = (VehicleClassActivity)((DispatchTask)target).secondary;
                vehicleActivity.onBackPressed();
                break;
            case 5:
                DialogUtils.dismissDialog((FragmentActivity)target);
                // The shared currentDialog slot is cleared only after dismissDialog has used it,
                // so later code sees no open dialog.
                DialogUtils.currentDialog = null;
                break;
            default:
                ActivityHolder holder = (ActivityHolder)target;
                int holderValue = ActivityHolder.DEFAULT_VALUE;
                // Ends the activity held in the ActivityHolder that was passed as target.
                holder.activity.finish();
        }

    }

    /**
     * Neither argument is checked here; a type and target that do not match fail only when the
     * button is clicked.
     */
    public ActionClickListener(int initType, Object targetFragment) {
        this.type = initType;
        this.target = targetFragment;
    }
}
