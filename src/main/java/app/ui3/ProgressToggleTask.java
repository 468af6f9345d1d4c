/*
 * Restores the list after a load by hiding the loading indicator and showing the recycler view of
 * the fragment reached through the forwarder. Kind 0 is the plain path; every other kind also
 * shows a long error toast.
 */
package app.ui3;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.talvolia.R;

public final class ProgressToggleTask implements Runnable {
    public final int kind;
    public final CallbackForwarder owner;

    @Override
    public final void run() {
        CallbackForwarder owner = this.owner;
        switch(kind) {
            case 0:
                owner.owner.loadingIndicator.setVisibility(View.GONE);
                owner.owner.recyclerView.setVisibility(View.VISIBLE);
                return;
            default:
                owner.owner.loadingIndicator.setVisibility(View.GONE);
                owner.owner.recyclerView.setVisibility(View.VISIBLE);
                // The toast text comes from the error string resource, with the fragment's
                // activity as the context.
                Toast toast = Toast.makeText(owner.owner.getActivity(), owner.owner.getText(R.string.error), Toast.LENGTH_LONG);
                // Centred, shifted 100 px down.
                toast.setGravity(Gravity.CENTER, 0, 100);
                toast.show();
        }
    }

    public ProgressToggleTask(CallbackForwarder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
