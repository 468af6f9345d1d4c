/*
 * Dialog button handler that parses the EditText as an integer. It passes the number to the
 * callback only when it differs from the starting value, then always dismisses the dialog.
 */
package app.ui4;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.DialogUtils;

public final class IntInputClickListener implements DialogInterface.OnClickListener {
    public final FragmentActivity activity;
    public final IntValueCallback callback;
    public final int defaultValue;
    public final EditText input;

    public IntInputClickListener(int defaultValue, EditText input, IntValueCallback callback, FragmentActivity activity) {
        this.defaultValue = defaultValue;
        this.input = input;
        this.callback = callback;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {

        int value;
        int previous = this.defaultValue;
        // Any parse failure falls back to the default: empty text, non-digits, or a number outside
        // int range. The value then equals the default, so the callback is skipped and the dialog
        // just closes.
        try {
            value = Integer.parseInt(this.input.getText().toString());
        } catch (Exception ignored) {
            value = previous;
        }
        // For example, with default 5, entering 5 or "abc" sends nothing, while entering 7 sends
        // 7.
        if (previous != value && this.callback != null) {
            this.callback.onIntEntered(value);
        }
        DialogUtils.dismiss(this.activity);
    }
}
