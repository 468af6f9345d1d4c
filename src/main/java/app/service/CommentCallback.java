package app.service;

/**
 * Receiver of a comment post: JobVehicleUpdateListener hands the outcome to the comments panel
 * callback behind it.
 */
public interface CommentCallback {
}
