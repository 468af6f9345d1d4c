/*
 * Builds one list row per comment, choosing a text, image or file layout from the comment's type
 * and reusing recycled rows through a holder kept in the view's tag. getItemViewType returns the
 * type's ordinal and getViewTypeCount the number of types, so the list only hands back a recycled
 * view that was inflated for the same type, and the tag casts hold. Each bind stores the current
 * comment in the holder and calls bindCreator, which fills the header and, when the creator's name
 * is empty, asks a service for personal info. MainThreadTask code 3 shows such an answer being
 * applied only while the row still holds that comment.
 */
package app.ui3;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;
import com.talvolia.datamodel.BWComment;
import com.squareup.picasso.Picasso;

import app.content.ImageResizeTask;
import app.ui4.Fonts;
import app.service.ScheduleManager;
import app.service.ServiceFactory;

import java.util.ArrayList;

public final class CommentAdapter extends ArrayAdapter {

    /**
     * A view is inflated and given a holder only when none is recycled. Every call then rebinds
     * the holder's comment, because a recycled row may have shown another comment, and later
     * callbacks read the comment back from the tag.
     */
    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        BWComment comment = (BWComment) getItem(position);
        int i;
        switch (comment.getType()) {
            case TEXT: {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_comment_text_item,
                            viewGroup, false);
                    TextViewHolder holder = new TextViewHolder();
                    // The holder is set as the tag before any binding, because bindCreator finds
                    // it through view.getTag() and casts it to CommentItemBase.
                    view.setTag(holder);
                    Typeface reg = Fonts.loadTypeface(getContext(), "fonts/Lato-Regular.ttf");
                    holder.commentText = (TextView) view.findViewById(R.id.header_text_view);
                    holder.textView = (TextView) view.findViewById(R.id.comment_text_view);
                    holder.commentText.setTypeface(reg);
                    holder.textView.setTypeface(reg);
                }
                TextViewHolder tvh = (TextViewHolder) view.getTag();
                tvh.comment = comment;
                bindCreator(view, comment);
                tvh.textView.setText(comment.getBody());
                break;
            }
            case IMAGE: {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_comment_image_item
                            , viewGroup
                            , false);
                    ImageViewHolder holder = new ImageViewHolder();
                    view.setTag(holder);
                    Typeface reg2 = Fonts.loadTypeface(getContext(), "fonts/Lato-Regular.ttf");
                    holder.commentText = (TextView) view.findViewById(R.id.header_text_view);
                    holder.commentText.setTypeface(reg2);
                    holder.imageView = (ImageView) view.findViewById(R.id.image_image_view);
                    // Created only when the row is inflated, so the same listener stays on the
                    // image across every later rebind of this view.
                    holder.imageView.setOnClickListener(new CommentOpenListener(this, view, 0));
                }
                ImageViewHolder ivh = (ImageViewHolder) view.getTag();
                ivh.comment = comment;
                bindCreator(view, comment);
                float d = getContext().getResources().getDisplayMetrics().density;
                String imageUrl = comment.getUrl();
                if (!(imageUrl == null || imageUrl.isEmpty())) {
                    // The thumbnail is a square of 70 dp turned into pixels. With density 2.0 that
                    // is Math.round(140.0) = 140, so Picasso resizes to 140 by 140 and crops the
                    // center.
                    i = Math.round(70.0f * d);
                    Picasso.get().load(imageUrl).resize(i, i).centerCrop().placeholder((int) R.drawable.ic_file_image
                    ).into(ivh.imageView);
                } else {
                    // With no URL, any request still pending from an earlier comment in this
                    // recycled view is cancelled and its image cleared, so it can't show the wrong
                    // picture.
                    Picasso.get().cancelRequest(ivh.imageView);
                    ivh.imageView.setImageDrawable(null);
                }
                break;
            }
            case FILE:
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_comment_file_item
                            , viewGroup
                            , false);
                    CommentItemBase fci = new DefaultTripListFragment();
                    view.setTag(fci);
                    Typeface reg3 = Fonts.loadTypeface(getContext(), "fonts/Lato-Regular.ttf");
                    fci.commentText = (TextView) view.findViewById(R.id.header_text_view);
                    fci.commentText.setTypeface(reg3);
                    ((ImageView) view.findViewById(R.id.file_image_view)).setOnClickListener(new CommentOpenListener
                    (this, view, 1));
                }
                ((DefaultTripListFragment) view.getTag()).comment = comment;
                // File rows only get their header bound here; the file icon's listener was set
                // once at inflation.
                bindCreator(view, comment);
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Returning false for every position makes no row selectable or clickable as a list item.
     */
    @Override
    public final boolean isEnabled(int i) {
        return false;
    }

    /**
     * Writes the header as the creator name, a comma and space, then the created date, so an empty
     * name gives a header that starts with ", ". In that case it asks service 2, cast to
     * ScheduleManager, for the creator's personal info by identity id and private keys. It hands
     * over an ImageResizeTask holding this adapter, the view, the comment and the holder.
     */
    public final void bindCreator(View view, BWComment comment) {
        CommentItemBase cmtItemBase = (CommentItemBase) view.getTag();
        String creatorName = comment.getCreatorName();
        cmtItemBase.commentText.setText(new StringBuilder().append(creatorName).append(", ").append(comment.getCreatedDateString
                (getContext().getApplicationContext())).toString());
        if (creatorName.isEmpty()) {
            ((ScheduleManager) ServiceFactory.getInstance
                    (getContext()).getService(2)).queryPersonalInfo(comment.getCreatorIdentityId(), comment.getCreatorPrivateKeys()
                    , new ImageResizeTask(this, view, comment, cmtItemBase));
        }
    }

    /**
     * Counts every enum value, so each ordinal returned by getItemViewType is in range.
     */
    @Override
    public final int getViewTypeCount() {
        return BWComment.Type.values().length;
    }

    @Override
    public final int getItemViewType(int i) {
        return ((BWComment) getItem(i)).getType().ordinal();
    }


    /**
     * Passes the application context and resource id 0; getView inflates its own layouts, so the
     * base class's inflation is not relied on.
     */
    public CommentAdapter(FragmentActivity fragmentActivity, ArrayList arrayList) {
        super(fragmentActivity.getApplicationContext(), 0, arrayList);
    }
}
