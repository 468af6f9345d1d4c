/*
 * Treats a dialog cancel as a press of the negative button on the wrapped click listener.
 */
package app.ui4;

import android.content.DialogInterface;

public final class NegativeCancelListener implements DialogInterface.OnCancelListener {
    public final DialogInterface.OnClickListener clickListener;

    public NegativeCancelListener(DialogInterface.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        // -2 is DialogInterface.BUTTON_NEGATIVE; the dialog argument passed is null, so the
        // listener must not rely on it.
        this.clickListener.onClick(null, -2);
    }
}
