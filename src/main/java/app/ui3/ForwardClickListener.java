/*
 * Forwards a click to the header fragment's static filter-dialog opener, passing the fragment this
 * listener was built with.
 */
package app.ui3;

import android.view.View;

public final class ForwardClickListener implements View.OnClickListener {
    public final JobFilterHeaderFragment target;

    public ForwardClickListener(JobFilterHeaderFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        JobFilterHeaderFragment.showFilterDialog(this.target);
    }
}
