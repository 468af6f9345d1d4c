package com.talvolia.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.talvolia.R;
import com.talvolia.datamodel.BWComment;
import com.mivaren.apis.TLFleetManager;

import java.util.ArrayList;
import java.util.List;

import app.attachment.AttachmentMenu;
import app.service.ServiceFactory;
import app.service.ThemeStyler;
import app.sync.TaskRunner;
import app.ui3.BaseFragment;
import app.ui3.CommentAdapter;
import app.ui3.CommentClickListener;
import app.ui3.CommentType;
import app.ui3.CommentsTask;
import app.ui3.MediaSender;
import app.ui3.ViewSizeListener;
import app.ui4.Fonts;

/**
 * Comments of a job or of an identity: the list and the form to post a new one. The subject comes
 * from newInstance's arguments or from loadComments; for an identity, subjectId is its org.
 */
public class CommentsFragment extends BaseFragment {

    public static final String KEY_TARGET_ID = "KeyTargetId";
    public static final String KEY_ORG_ID = "KeyOrgId";
    public static final String KEY_COMMENT_TYPE = "KeyCommentType";
    /** Comments asked for in one query. */
    public static final int PAGE_ROWS = 100;

    public int targetId = -1;
    public int subjectId = -1;
    public CommentType commentType = CommentType.eUnknown;

    /** One ListView known under both names. */
    public ListView commentsListView;
    public ListView listView;
    /** One EditText known under both names. */
    public EditText commentInput;
    public EditText commentEditText;
    public ImageButton sendButton;
    /** One button known under both names: it opens the attachment menu. */
    public ImageButton attachButton;
    public ImageButton menuButton;
    public AttachmentMenu popupMenu;

    public static CommentsFragment newInstance(int targetId, int orgId, CommentType type) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TARGET_ID, targetId);
        args.putInt(KEY_ORG_ID, orgId);
        args.putInt(KEY_COMMENT_TYPE, type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the listed comments, newest first, and resizes the list to its rows.
     */
    public static void showComments(CommentsFragment fragment, List comments) {
        if (fragment.commentsListView == null) {
            return;
        }
        CommentAdapter adapter = (CommentAdapter) fragment.commentsListView.getAdapter();
        adapter.clear();
        adapter.addAll(comments);
        adapter.sort(BWComment.COMPARATOR_REVERSED);
        adapter.notifyDataSetChanged();
        fragment.sizeToRows();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comments;
    }

    @Override
    public void bindViews(ServiceFactory services, View view) {
        Bundle args = getArguments();
        if (args != null) {
            targetId = args.getInt(KEY_TARGET_ID, targetId);
            subjectId = args.getInt(KEY_ORG_ID, subjectId);
            commentType = CommentType.values()[args.getInt(KEY_COMMENT_TYPE, commentType.ordinal())];
        }
        ThemeStyler styler = getThemeService();
        Typeface regular = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        commentsListView = (ListView) view.findViewById(R.id.comments_list_view);
        listView = commentsListView;
        commentsListView.setAdapter(new CommentAdapter(requireActivity(), new ArrayList()));

        commentInput = (EditText) view.findViewById(R.id.comment_edit_text);
        commentInput.setTypeface(regular);
        commentEditText = commentInput;

        sendButton = (ImageButton) view.findViewById(R.id.send_button);
        styler.styleImageButton(sendButton);
        sendButton.setOnClickListener(new CommentClickListener(this, 1));

        attachButton = (ImageButton) view.findViewById(R.id.attach_button);
        styler.styleImageButton(attachButton);
        menuButton = attachButton;
        popupMenu = new AttachmentMenu(this, 3, new MediaSender(this, 1));
        attachButton.setOnClickListener(new CommentClickListener(this, 0));

        if (targetId > 0) {
            loadComments();
        }
    }

    /** Queries the comments of the current subject again. */
    public final void loadComments() {
        loadComments(targetId, subjectId, commentType);
    }

    public final void reload() {
        loadComments();
    }

    /** Same as loadComments: the job detail screen names it so. */
    public final void showComments(int targetId, int orgId, CommentType type) {
        loadComments(targetId, orgId, type);
    }

    /**
     * Remembers the subject and asks the server for its comments. The page arrives in
     * showComments; a failed query shows an empty list.
     */
    public final void loadComments(int targetId, int orgId, CommentType type) {
        this.targetId = targetId;
        this.subjectId = orgId;
        this.commentType = type;
        if (getActivity() == null) {
            return;
        }
        TaskRunner listener = new TaskRunner(new CommentsTask(this, 1), orgId, getJobService(), 5);
        switch (type) {
            case eJobComment:
                TLFleetManager.QueryJobComments(targetId, 0, PAGE_ROWS, listener);
                return;
            case eIdentityComment:
                TLFleetManager.QueryIdentityComments(targetId, orgId, 0, PAGE_ROWS, listener);
                return;
            default:
                return;
        }
    }

    /** The comments panel is expanded: the list is shown at the height of its rows. */
    public final void show() {
        if (commentsListView == null) {
            return;
        }
        commentsListView.setVisibility(View.VISIBLE);
        sizeToRows();
    }

    /** Sizes the list to its rows (at most 180 dp) once the next layout pass has run. */
    public final void sizeToRows() {
        commentsListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewSizeListener(this, 0));
        commentsListView.requestLayout();
    }

    /** The list's height was set (ViewSizeListener 0): lay it out again, without measuring the rows again. */
    public final void updateHeight() {
        commentsListView.requestLayout();
    }

    public final void runOnUiThread(Runnable runner) {
        runOnUi(runner);
    }
}
