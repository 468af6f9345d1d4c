package app.ui3;

import android.view.View;

import com.talvolia.view.PhoneNumberEditView;

import app.input.FocusTrackingField;
import app.input.FormField;
import app.ui.BaseFragmentActivity;

/**
 * op selects the behaviour, and target must be of the type that case casts to. Any op above 2
 * expects a FocusTrackingField.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final int op;
    public final Object target;

    public FocusChangeListener(int op, Object target) {
        this.op = op;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch(op) {

            case 0:

                AccountEditFragment aefragment = (AccountEditFragment)target;
                // Reads focus from the view itself rather than the hasFocus argument.
                if(view.hasFocus()) {
                    ((BaseFragmentActivity) aefragment.getActivity()).hideKeyboard();
                }

                return;

            case 1:

                PhoneNumberEditView.handleFocusChange((PhoneNumberEditView) target, hasFocus);
                return;

            case 2:

                FormField cthis = (FormField) target;
                // Reapplies the current state so the field redraws for the new focus.
                cthis.applyState(cthis.getState());
                return;


            default:

                FocusTrackingField ithis = (FocusTrackingField) target;
                ithis.focused = hasFocus;
                ithis.refresh();

                // Losing focus also closes the field and drops any pending open request; gaining
                // focus only refreshes it.
                if(!hasFocus) {
                    ithis.setOpen(false);
                    ithis.openRequested = false;

                }
                return;

        }
    }
}
