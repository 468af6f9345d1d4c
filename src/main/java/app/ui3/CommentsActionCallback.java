package app.ui3;

import app.service.CommentCallback;

import com.talvolia.datamodel.BWComment;
import com.talvolia.fragments.CommentsFragment;

/**
 * Outcome of posting a comment. A failure posts a CommentsRunnable of kind 0 onto the owner
 * fragment's UI thread, whatever the type; a posted comment is added to the fragment's list.
 */
public final class CommentsActionCallback implements CommentCallback {

	public CommentsActionCallback(CommentClickListener owner, int type) {
		this.type = type;
		this.owner = owner;
	}

	public final int type;
	public final CommentClickListener owner;

	// --------------------------------------------------------------------------------------------
	// CommentCallback

	/**
	 * The server took the comment: the fragment re-enables its inputs and lists the comment.
	 */
	public void onCommentPosted(BWComment comment) {
		CommentsFragment fragment = owner.fragment;
		fragment.runOnUi(new MainThreadTask(5, fragment, comment));
	}

	public void onCommentFailed() {
		execute();
	}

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
