/*
 * Serves a NewsDialogFragment row in two roles: date formatter and unread-count observer. format
 * uses the same today/yesterday/this-year/older rules as the conversation list. onChanged shows
 * the count in the bubble and sets the row's fonts: bold with the bubble visible when unread,
 * regular with it hidden when zero.
 */
package app.conversations;

import android.view.View;

import androidx.lifecycle.Observer;

import com.talvolia.R;

import java.util.Calendar;
import java.util.Date;

import com.stfalcon.chatkit.utils.DateFormatter;
import com.stfalcon.chatkit.utils.DateFormatter.Template;

public final class DialogDateFormatter implements DateFormatter.Formatter, Observer {
    public final NewsDialogFragment dialogView;

    public DialogDateFormatter(NewsDialogFragment newsDialogFragment) {
        dialogView = newsDialogFragment;
    }

    @Override
    public final String format(Date date) {
        if (DateFormatter.isSameDay(date, Calendar.getInstance().getTime())) {
            return DateFormatter.format(date, Template.TIME);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        if (DateFormatter.isSameDay(date, calendar.getTime())) {
            return dialogView.getString(R.string.yesterday);
        }
        if (DateFormatter.isCurrentYear(date)) {
            return DateFormatter.format(date, Template.STRING_DAY_MONTH);
        }
        return DateFormatter.format(date, Template.STRING_DAY_MONTH_YEAR);
    }

    @Override
    public final void onChanged(Object obj) {
        // A null count is treated as zero, so a missing value gives the read styling.
        Integer num = (Integer) obj;
        if (num == null) {
            num = 0;
        }
        NewsDialogFragment dialogView = this.dialogView;
        // The text is set even for zero, so the bubble already holds "0" if it is shown later.
        dialogView.unreadBubble.setText(String.valueOf(num));
        // Zero gives regular fonts and an INVISIBLE bubble, which keeps its layout space, unlike
        // GONE. Example: a count of 3 gives bold fonts and a visible "3".
        if (num.intValue() == 0) {
            dialogView.nameView.setTypeface(dialogView.regularTypeface);
            dialogView.lastMessageView.setTypeface(dialogView.regularTypeface);
            dialogView.dateView.setTypeface(dialogView.regularTypeface);
            dialogView.unreadBubble.setVisibility(View.INVISIBLE);
            return;
        }
        dialogView.nameView.setTypeface(dialogView.boldTypeface);
        dialogView.lastMessageView.setTypeface(dialogView.boldTypeface);
        dialogView.dateView.setTypeface(dialogView.boldTypeface);
        dialogView.unreadBubble.setVisibility(View.VISIBLE);
    }
}
