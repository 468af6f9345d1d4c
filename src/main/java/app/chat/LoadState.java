package app.chat;

/**
 * Load state of one chat item (a dialog, its users, or a message's media), kept in a LiveData and
 * updated in place: when it was requested and loaded, its status, and the progress as current of
 * total.
 */
public final class LoadState {
    public final String key;
    public long requestedAt;
    public long loadedAt;
    public LoadStatus status;
    public long current;
    public long total;

    public LoadState(String key) {
        this.key = key;
    }
}
