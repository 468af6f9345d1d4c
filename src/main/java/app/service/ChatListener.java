package app.service;

/**
 * Tells chat whether the signed-in account may use it: enabled for this user now, or turned on by
 * the workspace config.
 */
public interface ChatListener {
    boolean isEnabled();

    boolean isActive();
}
