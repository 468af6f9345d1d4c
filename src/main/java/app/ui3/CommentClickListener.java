/*
 * Handles clicks on a comments screen: kind 0 opens the popup menu anchored at the clicked view,
 * and any other kind posts the typed comment through TLFleetManager. The fragment's comment type
 * picks an identity post or a job post. Each post is wrapped in a completion listener that carries
 * the job service, a CommentsActionCallback and the text.
 */
package app.ui3;

import android.view.View;

import app.service.JobManager;
import app.service.JobVehicleUpdateListener;
import app.ui.SyncCompletionListener;

import com.talvolia.fragments.CommentsFragment;
import com.mivaren.apis.TLFleetManager;

public final class CommentClickListener implements View.OnClickListener {
    public final int kind;
    public final CommentsFragment fragment;

    public CommentClickListener(CommentsFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        CommentsFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                fragment.popupMenu.showAsDropDown(v);
                return;
            default:
                String commentEntry = fragment.commentInput.getText().toString();
                // Only an empty string is skipped; text made only of spaces is still sent.
                if (!commentEntry.isEmpty()) {
                    switch (fragment.commentType) {
                        case eIdentityComment: {
                            // The inputs are disabled before the request starts, and nothing in
                            // this method turns them back on.
                            fragment.sendButton.setEnabled(false);
                            fragment.commentInput.setEnabled(false);
                            JobManager jobService = fragment.getJobService();
                            int targetId = fragment.targetId;
                            int subjectId = fragment.subjectId;
                            CommentsActionCallback postCommentCallback = new CommentsActionCallback(this, 1);
                            TLFleetManager.PostIdentityComment(targetId, subjectId, commentEntry, new SyncCompletionListener(jobService, postCommentCallback, commentEntry, 1));
                            return;
                        }
                        case eJobComment: {
                            // A job comment is sent only when the job service knows the target
                            // job; otherwise the click does nothing.
                            if (fragment.getJobService().getJob(fragment.targetId) != null) {
                                fragment.sendButton.setEnabled(false);
                                fragment.commentInput.setEnabled(false);
                                fragment.menuButton.setEnabled(false);
                                JobManager jobService = fragment.getJobService();
                                int targetId = fragment.targetId;
                                // Job posts use callback kind 0 and identity posts use kind 1.
                                CommentsActionCallback postCommentCallback = new CommentsActionCallback(this, 0);
                                TLFleetManager.PostJobComment(targetId, commentEntry, new JobVehicleUpdateListener(jobService, postCommentCallback, commentEntry, targetId));
                                return;
                            }
                            return;
                        }
                        // Other comment types are ignored.
                        default:
                            return;
                    }
                }
        }
    }
}
