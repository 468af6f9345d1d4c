package app.ui3;

import android.view.View;

import com.talvolia.view.PhoneNumberEditView;

import app.ui.BaseFragmentActivity;

/**
 * op selects the behaviour, and target must be of the type that case casts to. Any op above 1
 * does nothing.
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

                PhoneNumberEditView.onFocusChange((PhoneNumberEditView) target, hasFocus);
                return;

            default:

                return;

        }
    }
}
