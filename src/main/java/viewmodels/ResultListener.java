package viewmodels;

/**
 * Two outcomes without data, as app.core.ListenerDispatcher hears and forwards them (for example
 * a message handed to the chat for sending).
 */
public interface ResultListener {
    void onSuccess();

    void onError();
}
