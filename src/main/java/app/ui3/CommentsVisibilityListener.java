/*
 * Shows or hides the comments area of a JobInfoFragment when a toggle changes. Expanding asks the
 * comments fragment to show and reveals the view; collapsing hides the keyboard and removes the
 * view.
 */
package app.ui3;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.ui.BaseFragmentActivity;

import com.talvolia.R;
import com.talvolia.fragments.CommentsFragment;

public final class CommentsVisibilityListener implements ToggleListener {
    public final JobInfoFragment host;
    public final FragmentManager fragmentManager;
    public final View view;

    public CommentsVisibilityListener(JobInfoFragment host, FragmentManager fragmentManager, View view) {
        this.host = host;
        this.fragmentManager = fragmentManager;
        this.view = view;
    }

    @Override
    public final void onToggle(int id, boolean expanded) {
        JobInfoFragment fragment = host;
        CommentsFragment comments = (CommentsFragment) fragmentManager.findFragmentById(R.id.comments_fragment);
        if (expanded) {
            comments.show();
            view.setVisibility(View.VISIBLE);
        } else {
            BaseFragmentActivity activity = (BaseFragmentActivity) fragment.getActivity();
            activity.hideKeyboard();
            view.setVisibility(View.GONE);
        }
    }
}
