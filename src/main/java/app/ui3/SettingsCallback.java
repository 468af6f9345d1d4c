/*
 * Result listener that forwards a chosen position and value to JobTaskFragment.updateValueOnUi,
 * for the owner held by its ValueDialogClickListener. Kind 0 and every other kind make the same
 * call, and onCleared does nothing.
 */
package app.ui3;

import app.callbacks.ResultListener;

public final class SettingsCallback extends ResultListener {
    public final int kind;
    public final ValueDialogClickListener owner;

    public SettingsCallback(ValueDialogClickListener valueDialogClickListener, int kind) {
        this.kind = kind;
        this.owner = valueDialogClickListener;
    }

    @Override
    public final void onResult(int position, String value) {
        switch (kind) {
            case 0:
                JobTaskFragment.updateValueOnUi(owner.owner, value, position);
                return;
            default:
                JobTaskFragment.updateValueOnUi(owner.owner, value, position);
                return;
        }
    }

    @Override
    public final void onCleared() {
    }
}
