package app.ui3;

import android.view.View;

import com.talvolia.datamodel.BWComment;

/**
 * Tap on the picture of an image comment (kind 0) or on the icon of a file comment (kind 1): the
 * comment's URL opens in the browser. The row's tag holds the comment bound last, so a recycled
 * row opens its current comment.
 */
public final class CommentOpenListener implements View.OnClickListener {
    public final CommentAdapter adapter;
    public final View row;
    public final int kind;

    public CommentOpenListener(CommentAdapter adapter, View row, int kind) {
        this.adapter = adapter;
        this.row = row;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        BWComment comment = ((CommentItemBase) row.getTag()).comment;
        // A comment without a URL has nothing to open.
        if (comment == null || comment.getUrl() == null || comment.getUrl().isEmpty()) {
            return;
        }
        kotlin.jvm.internal.i_2.s(v.getContext(), comment.getUrl());
    }
}
