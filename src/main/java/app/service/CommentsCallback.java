package app.service;

/**
 * Receiver of a page of job comments (TaskRunner kind 5).
 */
public interface CommentsCallback {
}
