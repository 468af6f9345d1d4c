package com.stfalcon.chatkit.messages;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stands in for ChatKit's {@code messages.MessagesListAdapter} (the library is served by no
 * registry): the adapter of a {@link MessagesList}. Items are held newest first (the list is laid
 * out from the bottom), with a date header before the first message of each day; the holders come
 * from {@link MessageHolders}; messages of {@code senderId} are outgoing.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<ViewHolder>
        implements MessagesList.OnLoadMoreListener {

    protected final List<Wrapper> items = new ArrayList<>();
    private final MessageHolders holders;
    private final String senderId;
    private final ImageLoader imageLoader;
    private OnLoadMoreListener loadMoreListener;
    private OnMessageClickListener<MESSAGE> onMessageClickListener;
    private DateFormatter.Formatter dateHeadersFormatter;
    private RecyclerView.LayoutManager layoutManager;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this(senderId, new MessageHolders(), imageLoader);
    }

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    /** Asked for older messages when the list is scrolled to its oldest item. */
    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface OnMessageClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message);
    }

    /** An item of the list: a message or a date header. */
    static final class Wrapper {
        final Object item;
        /**
         * Nothing in this stub ever sets this flag, so every item binds unselected, unlike
         * ChatKit, whose selection mode toggles it on long click.
         */
        boolean isSelected;

        Wrapper(Object item) {
            this.item = item;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return holders.getHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolder holder, int position) {
        Wrapper wrapper = items.get(position);
        holders.bind(holder, wrapper.item, wrapper.isSelected, imageLoader,
                wrapper.item instanceof IMessage ? view -> {
                    if (onMessageClickListener != null) {
                        onMessageClickListener.onMessageClick((MESSAGE) wrapper.item);
                    }
                } : null,
                dateHeadersFormatter);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return holders.getViewType(items.get(position).item, senderId);
    }

    @Override
    public void onLoadMore(int page, int total) {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(page, total);
        }
    }

    public int getMessagesCount() {
        int count = 0;
        for (Wrapper item : items) {
            if (item.item instanceof IMessage) {
                count++;
            }
        }
        return count;
    }

    /** Adds a newer message at the bottom, with a date header when it starts a new day. */
    public void addToStart(MESSAGE message, boolean scroll) {
        boolean isNewMessageToday = !isPreviousSameDate(0, message.getCreatedAt());
        if (isNewMessageToday) {
            items.add(0, new Wrapper(message.getCreatedAt()));
        }
        items.add(0, new Wrapper(message));
        notifyItemRangeInserted(0, isNewMessageToday ? 2 : 1);
        if (layoutManager != null && scroll) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Adds older messages at the top; they must come newest first (or oldest first with
     * {@code reverse}).
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        if (messages.isEmpty()) {
            return;
        }
        // In this stub the caller's list is copied before being reversed, so it is left in its
        // given order, unlike ChatKit, which reverses the passed list in place.
        List<MESSAGE> ordered = new ArrayList<>(messages);
        if (reverse) {
            Collections.reverse(ordered);
        }
        if (!items.isEmpty()) {
            int lastItemPosition = items.size() - 1;
            Date lastItem = (Date) items.get(lastItemPosition).item;
            if (DateFormatter.isSameDay(ordered.get(0).getCreatedAt(), lastItem)) {
                items.remove(lastItemPosition);
                notifyItemRemoved(lastItemPosition);
            }
        }
        int oldSize = items.size();
        generateDateHeaders(ordered);
        notifyItemRangeInserted(oldSize, items.size() - oldSize);
    }

    /** Replaces the message with the same id in place; false when it is not in the list. */
    public boolean update(MESSAGE message) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i).item;
            if (item instanceof IMessage && ((IMessage) item).getId() != null
                    && ((IMessage) item).getId().equals(message.getId())) {
                items.set(i, new Wrapper(message));
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter dateHeadersFormatter) {
        this.dateHeadersFormatter = dateHeadersFormatter;
    }

    void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    private void generateDateHeaders(List<MESSAGE> messages) {
        for (int i = 0; i < messages.size(); i++) {
            MESSAGE message = messages.get(i);
            items.add(new Wrapper(message));
            if (messages.size() > i + 1) {
                MESSAGE nextMessage = messages.get(i + 1);
                if (!DateFormatter.isSameDay(message.getCreatedAt(), nextMessage.getCreatedAt())) {
                    items.add(new Wrapper(message.getCreatedAt()));
                }
            } else {
                items.add(new Wrapper(message.getCreatedAt()));
            }
        }
    }

    private boolean isPreviousSameDate(int position, Date dateToCompare) {
        if (items.size() <= position) {
            return false;
        }
        Object previous = items.get(position).item;
        if (previous instanceof IMessage) {
            return DateFormatter.isSameDay(((IMessage) previous).getCreatedAt(), dateToCompare);
        }
        return false;
    }
}
