/*
 * Runs one of three UI actions on a CommentsFragment, chosen by kind: 0 reports that a new comment
 * failed, 1 scrolls the comment list to its end, and any other kind shows an empty comment list.
 */
package app.ui3;

import android.widget.ListView;
import android.widget.Toast;

import com.talvolia.fragments.CommentsFragment;

import java.util.ArrayList;

public final class CommentsRunnable implements Runnable {

    public final int kind;
    public final CommentsFragment target;

    public CommentsRunnable(CommentsFragment target, int kind) {
        this.kind = kind; this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                Toast.makeText(target.getContext(), "Error leaving this new comment", Toast.LENGTH_LONG).show();
                // The send button, the text field and the attach button are enabled again, so the
                // comment can be edited and sent again.
                target.sendButton.setEnabled(true);
                target.commentEditText.setEnabled(true);
                target.attachButton.setEnabled(true);
                break;
            }
            case 1: {
                ListView listView = target.commentsListView;
                // When the list is empty, the index passed here is -1.
                listView.setSelection(listView.getCount() - 1);
                break;
            }
            default: {
                CommentsFragment.showComments(target, new ArrayList<>());
                break;
            }
        }
    }
}
