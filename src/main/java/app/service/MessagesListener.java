package app.service;

import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Message;
import com.twilio.util.ErrorInfo;

import java.util.List;

import app.content.ConversationTask;
import app.core.LoadListener;
import app.core.ValueHolder;

/**
 * Result of a request for older messages of a conversation (ConversationTask kind 0). The holder
 * carries the conversation key (first), the LoadListener (second) and the ChatService (third).
 * Kind 1: the page is converted and stored like any other message page (ConversationTask 1), then
 * the listener is told the load is over; a failed request only ends the load.
 */
public final class MessagesListener implements CallbackListener<List<Message>> {
    public final int kind;
    public final ValueHolder holder;

    public MessagesListener(int kind, ValueHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onSuccess(List<Message> messages) {
        ChatService chatService = (ChatService) holder.third;
        if (messages != null && !messages.isEmpty()) {
            chatService.database.executor.execute(new ConversationTask(chatService.database,
                    holder.first, chatService.convertMessages(messages), 1));
        }
        finish();
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        finish();
    }

    private void finish() {
        LoadListener listener = (LoadListener) holder.second;
        if (listener != null) {
            listener.onFinished();
        }
    }
}
