package app.chat;

/**
 * Where a chat load (dialog, users, media) stands.
 */
public enum LoadStatus {
    ERROR,
    _progress_,
    _complete_
}
