package app.core;

/**
 * Three values handed on together. ConversationTask kind 0 (loading older messages) carries the
 * conversation key, the LoadListener to tell when done and the ChatService in it.
 */
public final class ValueHolder {
    public final Object first;
    public final Object second;
    public final Object third;

    public ValueHolder(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
