package app.avatar;

/**
 * Whether an avatar shows a presence dot: UNDEFINED (no dot: placeholder, bot or app icon),
 * ONLINE (green) or OFFLINE (grey). AvatarView draws it.
 */
public enum AvatarStatus {
    UNDEFINED,
    ONLINE,
    OFFLINE
}
