/*
 * Handles two buttons of the add-vehicle-to-job screen, chosen by the action number. Action 0
 * opens the VIN scanner for a result, and any other action registers the typed VIN for the
 * fragment's organization. Registration runs only while the listener behind the fragment's weak
 * reference is still alive. Its outcome comes back through a MessengerClient that wraps a
 * CallbackAdapter with action 1.
 */
package app.ui3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talvolia.R;
import com.talvolia.activities.VINScannerActivity;
import com.mivaren.apis.TLFleetManager;

import app.messenger.MessengerClient;
import app.service.ServiceContext;
import app.ui.BaseFragmentActivity;

public final class ScannerClickListener implements View.OnClickListener {
    public final int action;
    public final AddVehicleToJobFragment fragment;

    public ScannerClickListener(AddVehicleToJobFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int i = this.action;
        AddVehicleToJobFragment mvInstance = this.fragment;
        switch (i) {
            case 0: {
                Activity activity = mvInstance.getActivity();
                Intent intent = new Intent(activity, VINScannerActivity.class);
                // The scan result returns to the fragment's onActivityResult tagged with request
                // code 25631.
                mvInstance.startActivityForResult(intent, 25631);
                // This is called right after starting the activity so that the slide animations
                // apply to this transition.
                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                return;
            }
            default: {
                JobVehicleCallbacks mvListener = mvInstance.listenerRef.get();
                if (mvListener != null) {
                    BaseFragmentActivity mvActivity = (BaseFragmentActivity) mvInstance.getActivity();
                    mvActivity.hideKeyboard();
                    mvInstance.vinEditText.clearFocus();
                    String vin = mvInstance.vinEditText.getText().toString();
                    mvInstance.ensureDialog();
                    ServiceContext manager = mvInstance.getNavigationService();
                    int tLId = mvInstance.organizationId;
                    CallbackAdapter callback = new CallbackAdapter(1, this);
                    // The VIN is passed twice, as the first and third arguments, with an empty
                    // string as the fourth.
                    TLFleetManager.RegisterVehicleIdentity(vin, tLId, vin, "", new MessengerClient(manager, vin, tLId, callback));
                }
            }
        }
    }
}
