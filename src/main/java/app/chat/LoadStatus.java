package app.chat;

/**
 * Where a chat load (dialog, users, media) stands.
 */
public enum LoadStatus {
    ERROR,
    _progress_,
    _complete_,
    /** Nothing started yet (an upload's state before its first byte; the app's UploadState._ready_). */
    _ready_
}
