package app.view;

import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.talvolia.view.PhoneNumberEditView;

/**
 * One-shot layout listener. Kind 4: once the phone number editor is laid out in its dialog, its
 * field takes the focus with the cursor after the number that was filled in.
 */
public final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public ViewLayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        PhoneNumberEditView view = (PhoneNumberEditView) target;
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        EditText field = view.phoneEditText;
        field.requestFocus();
        field.setSelection(field.getText().length());
    }
}
