package app.journey.ui;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseFragmentActivity;

public final class EnterKeyListener implements View.OnKeyListener {
    public final AddJourneyFragment fragment;

    public EnterKeyListener(AddJourneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter key-down is always consumed, even when the host is not a BaseFragmentActivity and the
        // keyboard stays up. Key-up and other keys pass on.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_ENTER) {
            FragmentActivity activity = fragment.getActivity();
            if (activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).hideKeyboard();
            }
            return true;
        }
        return false;
    }
}
