/*
 * Serves ConversationsListFragment in four roles, picked by the mode given at construction. It
 * acts as the adapter's image loader, as its date formatter, and as observer of the conversation
 * list (mode 2) or of the empty flag (any other mode). A list update is debounced. The fragment's
 * handler delays it by 200 ms and cancels the previous one held in the fragment's pendingUpdate.
 * format gives the time for today, a "yesterday" string for the day before, day and month within
 * this year, and day, month and year otherwise.
 */
package app.conversations;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.talvolia.R;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.services.TaskDispatcher;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.utils.DateFormatter;
import com.stfalcon.chatkit.utils.DateFormatter.Template;

public final class ConversationsObserver implements ImageLoader, DateFormatter.Formatter, Observer {
    /**
     * Only onChanged reads the mode; format and loadImage behave the same for every mode.
     */
    public final int mode;
    public final ConversationsListFragment fragment;

    public ConversationsObserver(ConversationsListFragment conversationsListFragment, int i) {
        this.mode = i;
        fragment = conversationsListFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.mode;
        ConversationsListFragment conversationsListFragment = this.fragment;
        switch (i) {
            case 2:
                List list = (List) obj;
                // A null list is ignored, so the current rows stay as they are.
                if (list != null) {
                    Log.d("ConvsListFragment", "Want update");
                    // Debounce: drop a pending update and schedule the newest one
                    Runnable runnable = conversationsListFragment.pendingUpdate;
                    Handler handler = conversationsListFragment.handler;
                    if (runnable != null) {
                        handler.removeCallbacks(conversationsListFragment.pendingUpdate);
                    }
                    // Example: three lists arrive 50 ms apart. Each cancels the one before, so
                    // only the third runs, 200 ms after it arrived.
                    conversationsListFragment.pendingUpdate = new TaskDispatcher(4, this, list);
                    handler.postDelayed(conversationsListFragment.pendingUpdate, 200);
                    return;
                }
                return;
            default:
                // Every mode but 2 lands here, so such an observer must only watch Boolean
                // LiveData; a null value would fail on unboxing. True means there are
                // conversations to show.
                if (((Boolean) obj).booleanValue()) {
                    conversationsListFragment.noConversationLayout.setVisibility(View.GONE);
                    conversationsListFragment.dialogsList.setVisibility(View.VISIBLE);
                    return;
                } else {
                    conversationsListFragment.noConversationLayout.setVisibility(View.VISIBLE);
                    conversationsListFragment.dialogsList.setVisibility(View.GONE);
                    return;
                }
        }
    }

    @Override
    public final String format(Date date) {
        if (DateFormatter.isSameDay(date, Calendar.getInstance().getTime())) {
            return DateFormatter.format(date, Template.TIME);
        }
        // Yesterday is taken from the device clock at call time. Called at 00:05, any moment of
        // the previous calendar day counts as yesterday.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        if (DateFormatter.isSameDay(date, calendar.getTime())) {
            return fragment.getString(R.string.yesterday);
        }
        if (DateFormatter.isCurrentYear(date)) {
            return DateFormatter.format(date, Template.STRING_DAY_MONTH);
        }
        return DateFormatter.format(date, Template.STRING_DAY_MONTH_YEAR);
    }

    @Override
    public final void loadImage(ImageView imageView, String url, Object payload) {
        Picasso.get().load((String) null).into(imageView);
    }
}
