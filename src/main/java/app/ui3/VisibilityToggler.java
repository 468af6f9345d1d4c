package app.ui3;

public final class VisibilityToggler implements Runnable {

    public final int mode;

    public final CreateCustomerFragment owner;

    @Override
    public final void run() {
        // 0 is View.VISIBLE and 8 is View.GONE. Mode 0 shows only the loading layout, and other
        // modes show only the scroll view. The error view is hidden in both.
        switch (mode) {
            case 0:
                owner.scrollView.setVisibility(8);
                owner.loadingLayout.setVisibility(0);
                owner.errorView.setVisibility(8);
                return;
            default:
                owner.scrollView.setVisibility(0);
                owner.loadingLayout.setVisibility(8);
                owner.errorView.setVisibility(8);
                return;
        }
    }

    public VisibilityToggler(CreateCustomerFragment fragment, int type) {
        mode = type;
        owner = fragment;
    }
}
