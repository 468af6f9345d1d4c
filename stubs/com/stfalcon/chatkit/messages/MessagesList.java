package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IMessage;

/**
 * Stands in for ChatKit's {@code messages.MessagesList} (the library is served by no registry): a
 * RecyclerView laid out from the bottom (newest message last on screen) that shows a
 * {@link MessagesListAdapter} and asks it for older messages when scrolled near the top.
 */
public class MessagesList extends RecyclerView {
    /** How close to the oldest item a scroll asks for more. */
    private static final int VISIBLE_THRESHOLD = 5;

    public MessagesList(Context context) {
        super(context);
    }

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** What the scroll listener calls when older items should be loaded. */
    interface OnLoadMoreListener {
        void onLoadMore(int page, int total);
    }

    public <MESSAGE extends IMessage> void setAdapter(MessagesListAdapter<MESSAGE> adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setItemAnimator(new DefaultItemAnimator());
        setLayoutManager(layoutManager);
        adapter.setLayoutManager(layoutManager);
        addOnScrollListener(new ScrollMoreListener(layoutManager, adapter));
        super.setAdapter(adapter);
    }

    /** Counts pages of loaded items and asks for the next page once near the oldest item. */
    static final class ScrollMoreListener extends OnScrollListener {
        private final LinearLayoutManager layoutManager;
        private final OnLoadMoreListener listener;
        private int currentPage;
        private int previousTotalItemCount;
        private boolean loading = true;

        ScrollMoreListener(LinearLayoutManager layoutManager, OnLoadMoreListener listener) {
            this.layoutManager = layoutManager;
            this.listener = listener;
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (totalItemCount < previousTotalItemCount) {
                currentPage = 0;
                previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    loading = true;
                }
            }
            if (loading && totalItemCount > previousTotalItemCount) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }
            if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
                currentPage++;
                listener.onLoadMore(currentPage, totalItemCount);
                loading = true;
            }
        }
    }
}
