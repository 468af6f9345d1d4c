package app.ui3;

import android.view.View;

public final class VisibilityToggler implements Runnable {

    public final int mode;

    public final CreateCustomerFragment owner;

    @Override
    public final void run() {
        // Mode 0 shows only the loading layout, and other modes show only the scroll view. The error view is hidden in both.
        switch (mode) {
            case 0:
                owner.scrollView.setVisibility(View.GONE);
                owner.loadingLayout.setVisibility(View.VISIBLE);
                owner.errorView.setVisibility(View.GONE);
                return;
            default:
                owner.scrollView.setVisibility(View.VISIBLE);
                owner.loadingLayout.setVisibility(View.GONE);
                owner.errorView.setVisibility(View.GONE);
                return;
        }
    }

    public VisibilityToggler(CreateCustomerFragment fragment, int type) {
        mode = type;
        owner = fragment;
    }
}
