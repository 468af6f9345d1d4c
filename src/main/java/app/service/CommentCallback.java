package app.service;

import com.talvolia.datamodel.BWComment;

/**
 * Receiver of a comment post: JobVehicleUpdateListener hands the outcome to the comments panel
 * callback behind it.
 */
public interface CommentCallback {
    /** The server took the comment (stamped locally with the author label and time). */
    void onCommentPosted(BWComment comment);

    /** The comment could not be posted (or no context was left to stamp it). */
    void onCommentFailed();
}
