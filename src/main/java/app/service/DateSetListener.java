package app.service;

/**
 * Callback reporting success or an error message.
 */
public interface DateSetListener {
    /**
     * Success carries no data. A failure carries only a message, e.g. "5-401".
     */
    void onSuccess();
    void onError2(String errorMessage);
}
