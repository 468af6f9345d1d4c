package app.chatlist;

import androidx.recyclerview.widget.DiffUtil;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;
import com.talvolia.R;

import java.util.ArrayList;
import java.util.List;

import app.content.DialogEntity;

/**
 * The conversation list's adapter: ChatKit's dialog list over the local DialogEntity rows, each shown
 * with the item_custom_dialog layout. A new list is handed over by TaskDispatcher kind 4, which diffs
 * it against the shown one through {@link #helper} and redraws only the rows that changed.
 */
public class ConversationsListAdapter extends DialogsListAdapter<DialogEntity> {
    public final DiffHelper helper = new DiffHelper();

    public ConversationsListAdapter(ImageLoader imageLoader) {
        super(R.layout.item_custom_dialog, DialogViewHolder.class, imageLoader);
    }

    /** The rows shown. */
    public List getItems() {
        return items;
    }

    /** Replaces the rows without redrawing; the caller dispatches the diff. */
    @SuppressWarnings("unchecked")
    public void setItems(List items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    /** Compares the shown list with the new one: same conversation by id, same row by what it shows. */
    public static final class DiffHelper extends DiffUtil.Callback {
        public List oldList = new ArrayList<>();
        public List newList = new ArrayList<>();

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            DialogEntity before = (DialogEntity) oldList.get(oldItemPosition);
            DialogEntity after = (DialogEntity) newList.get(newItemPosition);
            return before.dialogId != null && before.dialogId.equals(after.dialogId);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            DialogEntity before = (DialogEntity) oldList.get(oldItemPosition);
            DialogEntity after = (DialogEntity) newList.get(newItemPosition);
            return before.unreadCount == after.unreadCount
                    && before.lastMessageDate == after.lastMessageDate
                    && before.announcement == after.announcement
                    && (before.title == null ? after.title == null : before.title.equals(after.title))
                    && before.getLastMessage() == after.getLastMessage()
                    && before.participants.equals(after.participants);
        }
    }
}
