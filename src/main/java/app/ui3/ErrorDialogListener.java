package app.ui3;

import android.content.DialogInterface;

/**
 * Button listener of an error dialog; every kind only closes the dialog, and the screen behind it
 * stays as it was.
 */
public final class ErrorDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final DispatchClickListener owner;

    public ErrorDialogListener(int kind, DispatchClickListener owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
