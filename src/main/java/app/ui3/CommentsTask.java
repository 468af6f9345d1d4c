package app.ui3;

import com.talvolia.fragments.CommentsFragment;

import app.service.CommentsCallback;

/**
 * Receiver of a comments query for a comments fragment (the query listener delivers the page to
 * the fragment itself). runAction is its failure path: kind 0 does nothing, and any other value
 * posts CommentsRunnable mode 2 (an empty list) through the fragment.
 */
public final class CommentsTask implements CommentsCallback {

    public CommentsTask(CommentsFragment fragment, int actionId) {

        this.kind = actionId;
        this.fragment = fragment;
    }

    public final void runAction() {

        switch (this.kind) {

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

    public final int kind;

    public final CommentsFragment fragment;
}
