/*
 * Passes the outcome of an address request to AddAddressActivity by posting a runnable through the
 * activity's runOnUiThreadIfResumed. Type 0 uses AddAddressAddedRunnable, mode 0 on success and 1
 * on error. Any other type uses AddAddressDeletedRunnable the same way, except that an error for
 * type 1 posts an androidx.activity.b_2 with code 6 instead. ActionClickListener builds type 2 for
 * address deletion.
 */
package app.ui;

import com.talvolia.activities.AddAddressActivity;

import app.service.ActionCallback;

public final class AddressCallback implements ActionCallback {
    public final int type;
    public final AddAddressActivity activity;

    @Override
    public final void onError2(String message) {
        final int type = this.type;
        final BaseFragmentActivity host = this.activity;
        switch (type) {
            case 0:
                AddAddressAddedRunnable addedRunnable = new AddAddressAddedRunnable(this, 1);
                host.runOnUiThreadIfResumed(addedRunnable);
                break;
            case 1:
                androidx.activity.b_2 dispatchRunnable = new androidx.activity.b_2(6, this);
                host.runOnUiThreadIfResumed(dispatchRunnable);
                break;
            default:
                AddAddressDeletedRunnable deletedRunnable = new AddAddressDeletedRunnable(this, 1);
                host.runOnUiThreadIfResumed(deletedRunnable);
        }

    }

    @Override
    public final void onSuccess() {
        int type = this.type;
        BaseFragmentActivity host = this.activity;
        switch (type) {
            case 0:
                AddAddressAddedRunnable addedRunnable = new AddAddressAddedRunnable(this, 0);
                host.runOnUiThreadIfResumed(addedRunnable);
                break;
            default:
                // Types 1 and 2 share this success branch, while their errors differ.
                AddAddressDeletedRunnable deletedRunnable = new AddAddressDeletedRunnable(this, 0);
                host.runOnUiThreadIfResumed(deletedRunnable);
        }

    }

    public AddressCallback(AddAddressActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}
