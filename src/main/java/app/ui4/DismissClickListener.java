/*
 * Dialog button listener that dismisses through DialogUtils.dismiss on the stored activity. Both
 * branches of the kind switch make the same call, so the kind does not change the outcome.
 */
package app.ui4;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.DialogUtils;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final FragmentActivity activity;


    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {

        switch (this.kind) {
            case 0:
                DialogUtils.dismiss(this.activity);
                break;
            default:
                DialogUtils.dismiss(this.activity);
                break;
        }
    }

    public DismissClickListener(FragmentActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }
}
