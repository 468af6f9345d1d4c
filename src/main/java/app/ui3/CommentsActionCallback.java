package app.ui3;

import app.service.ActionHandler;
import com.talvolia.fragments.CommentsFragment;

/**
 * Posts a CommentsRunnable of kind 0 onto the owner fragment's UI thread. Every type value takes
 * this same path.
 */
public final class CommentsActionCallback implements ActionHandler {

	public CommentsActionCallback(CommentClickListener owner, int type) {
		this.type = type;
		this.owner = owner;
	}

	public final int type;
	public final CommentClickListener owner;

	// --------------------------------------------------------------------------------------------
	// ActionHandler interface

	@Override
	public void execute() {
		switch(type) {
			case 0: {
				CommentsFragment fragment = owner.fragment;
				fragment.runOnUiThread(new CommentsRunnable(fragment, 0));
			} break;
			default: {
				CommentsFragment fragment = owner.fragment;
				fragment.runOnUiThread(new CommentsRunnable(fragment, 0));
			} break;
		}
	}
}
