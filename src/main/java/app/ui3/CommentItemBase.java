package app.ui3;

import android.widget.TextView;

import com.talvolia.datamodel.BWComment;

/**
 * View holder base of a comment row: the "name, date" header and the comment bound to the row.
 * The comment is compared by reference when an async name lookup returns, to skip recycled rows.
 */
public abstract class CommentItemBase {
    public TextView commentText;
    public BWComment comment;
}
