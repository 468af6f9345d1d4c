package app.lifecycle;

/**
 * Held weakly by the application's listener list; the chat service registers itself under this type.
 */
public interface ChatStateObserver {
}
