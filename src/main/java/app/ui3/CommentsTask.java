package app.ui3;

import com.talvolia.fragments.CommentsFragment;

import app.service.Action;

/**
 * Action for a comments fragment: actionId 0 does nothing, and any other value posts
 * CommentsRunnable mode 2 through the fragment.
 */
public final class CommentsTask implements Action {

    public CommentsTask(CommentsFragment fragment, int actionId) {

        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        switch (this.actionId) {

            case 0: {
                return;
            }

            default: {

                CommentsFragment fragment = this.fragment;

                fragment.runOnUi(new CommentsRunnable(fragment, 2));

                return;
            }
        }
    }

    public final int actionId;

    public final CommentsFragment fragment;
}
