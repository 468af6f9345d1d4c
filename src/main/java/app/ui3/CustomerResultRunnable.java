/*
 * Hands a chosen customer identity back to whatever started CreateCustomerActivity, then goes
 * back. The identity is put in a result Intent, set as the activity result, and followed by
 * onBackPressed. Both kinds run the same steps; kind 0 uses the RESULT_OK constant and the other
 * kind its literal value.
 */
package app.ui3;

import android.app.Activity;
import android.content.Intent;

import com.talvolia.activities.CreateCustomerActivity;
import com.talvolia.datamodel.BWHumanIdentity;

public final class CustomerResultRunnable implements Runnable {
    public final int type;
    public final ResultDispatcher2 owner;
    public final BWHumanIdentity identity;

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // The owner's target must be a TextActionRunner on a CreateCustomerFragment and the
                // view a CreateCustomerActivity, or the cast throws. If the view is gone, no result is
                // set.
                CreateCustomerListener view = ((CreateCustomerFragment) ((TextActionRunner) this.owner.target).host).getActivityRef().get();
                if (view != null) {
                    CreateCustomerActivity ui = (CreateCustomerActivity) view;
                    Intent intent = new Intent();
                    intent.putExtra("KEY_RESULT_BW_HUMAN_IDENTITY", this.identity);
                    // The identity travels under KEY_RESULT_BW_HUMAN_IDENTITY.
                    ui.setResult(Activity.RESULT_OK, intent);
                    // setResult is called before onBackPressed because a result set after the
                    // activity has finished is not delivered.
                    ui.onBackPressed();
                }
                return;
            }
            default: {
                // Same lookup and cast rules as kind 0. Nothing happens once the activity
                // reference has been cleared.
                CreateCustomerListener view = ((CreateCustomerFragment) ((TextActionRunner) this.owner.target).host).getActivityRef().get();
                if (view != null) {
                    CreateCustomerActivity notificationHost = (CreateCustomerActivity) view;
                    Intent customerGuestIntent = new Intent();
                    customerGuestIntent.putExtra("KEY_RESULT_BW_HUMAN_IDENTITY", this.identity);
                    // -1 is the value of Activity.RESULT_OK, so the caller sees success on both
                    // paths.
                    notificationHost.setResult(-1, customerGuestIntent);
                    notificationHost.onBackPressed();
                }
                return;
            }
        }
    }

    public CustomerResultRunnable(ResultDispatcher2 owner, BWHumanIdentity identity, int type) {
        this.type = type;
        this.owner = owner;
        this.identity = identity;
    }
}
