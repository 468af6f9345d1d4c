/*
 * Turns each dialog in items into a row. onCreateViewHolder builds or inflates the row view and
 * makes the holder by reflection through its (View) constructor. onBindViewHolder then hands that
 * holder the adapter's loader, listeners and date formatter before onBind fills it.
 */
package com.stfalcon.chatkit.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;
import com.stfalcon.chatkit.utils.DateFormatter;
import com.stfalcon.chatkit.utils.ViewLookup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stands in for ChatKit's {@code dialogs.DialogsListAdapter} (the library is served by no registry):
 * the adapter of a {@link DialogsList}. Each row shows a dialog's photo, name, last message with its
 * date and author avatar, and unread count, through a holder class: the default
 * {@link DialogViewHolder} (its row built in code) or the app's own, inflated from its layout.
 */
public class DialogsListAdapter<DIALOG extends IDialog>
        extends RecyclerView.Adapter<DialogsListAdapter.BaseDialogViewHolder> {

    /**
     * No method of this stub fills or changes this list; ChatKit's adapter does so through
     * setItems, addItem, deleteById and the like, each of which also notifies the list.
     */
    protected List<DIALOG> items = new ArrayList<>();
    private final int itemLayoutId;
    private final Class<? extends BaseDialogViewHolder> holderClass;
    private ImageLoader imageLoader;
    private OnDialogClickListener<DIALOG> onDialogClickListener;
    private OnDialogLongClickListener<DIALOG> onDialogLongClickListener;
    private DateFormatter.Formatter datesFormatter;

    /** Default rows (built in code) with the default holder. */
    public DialogsListAdapter(ImageLoader imageLoader) {
        this(0, DialogViewHolder.class, imageLoader);
    }

    /** Rows inflated from the app's layout, bound by the default holder. */
    public DialogsListAdapter(int itemLayoutId, ImageLoader imageLoader) {
        this(itemLayoutId, DialogViewHolder.class, imageLoader);
    }

    /** Rows inflated from the app's layout (0: the default row), bound by the app's holder class. */
    public DialogsListAdapter(int itemLayoutId, Class<? extends BaseDialogViewHolder> holderClass, ImageLoader imageLoader) {
        this.itemLayoutId = itemLayoutId;
        this.holderClass = holderClass;
        this.imageLoader = imageLoader;
    }

    public interface OnDialogClickListener<DIALOG extends IDialog> {
        void onDialogClick(DIALOG dialog);
    }

    public interface OnDialogLongClickListener<DIALOG extends IDialog> {
        void onDialogLongClick(DIALOG dialog);
    }

    public void setOnDialogClickListener(OnDialogClickListener<DIALOG> listener) {
        this.onDialogClickListener = listener;
    }

    public void setOnDialogLongClickListener(OnDialogLongClickListener<DIALOG> listener) {
        this.onDialogLongClickListener = listener;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** How the date of a dialog's last message is shown (default: the time of day). */
    public void setDatesFormatter(DateFormatter.Formatter datesFormatter) {
        this.datesFormatter = datesFormatter;
    }

    @Override
    public BaseDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is made without any style object; ChatKit's adapter also hands its default
        // holder the list's DialogListStyle, which sets colours and sizes and decides which parts
        // appear.
        View view = itemLayoutId == 0
                ? DialogViewHolder.createDefaultRow(parent.getContext())
                : LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        try {
            Constructor<? extends BaseDialogViewHolder> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create dialog holder " + holderClass.getName(), e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseDialogViewHolder holder, int position) {
        holder.imageLoader = imageLoader;
        holder.onDialogClickListener = onDialogClickListener;
        holder.onDialogLongClickListener = onDialogLongClickListener;
        holder.datesFormatter = datesFormatter;
        holder.onBind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Base of the row holders: what the adapter hands each row before binding it. */
    public abstract static class BaseDialogViewHolder<DIALOG extends IDialog> extends ViewHolder<DIALOG> {
        protected ImageLoader imageLoader;
        protected OnDialogClickListener<DIALOG> onDialogClickListener;
        protected OnDialogLongClickListener<DIALOG> onDialogLongClickListener;
        protected DateFormatter.Formatter datesFormatter;

        public BaseDialogViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The default row: photo, name, date, last message (with its author's avatar in group dialogs), unread count. */
    public static class DialogViewHolder<DIALOG extends IDialog> extends BaseDialogViewHolder<DIALOG> {
        protected ViewGroup container;
        protected ImageView ivAvatar;
        protected TextView tvName;
        protected TextView tvDate;
        protected ImageView ivLastMessageUser;
        protected TextView tvLastMessage;
        protected TextView tvBubble;

        public DialogViewHolder(View itemView) {
            super(itemView);
            container = itemView instanceof ViewGroup ? (ViewGroup) itemView : null;
            ivAvatar = ViewLookup.find(itemView, "dialogAvatar");
            tvName = ViewLookup.find(itemView, "dialogName");
            tvDate = ViewLookup.find(itemView, "dialogDate");
            ivLastMessageUser = ViewLookup.find(itemView, "dialogLastMessageUserAvatar");
            tvLastMessage = ViewLookup.find(itemView, "dialogLastMessage");
            tvBubble = ViewLookup.find(itemView, "dialogUnreadBubble");
        }

        @Override
        public void onBind(DIALOG dialog) {
            if (tvName != null) {
                tvName.setText(dialog.getDialogName());
            }
            IMessage lastMessage = dialog.getLastMessage();
            Date date = lastMessage == null ? null : lastMessage.getCreatedAt();
            if (tvDate != null) {
                tvDate.setText(date == null ? ""
                        : datesFormatter != null ? datesFormatter.format(date)
                        : DateFormatter.format(date, DateFormatter.Template.TIME));
            }
            if (ivAvatar != null && imageLoader != null) {
                imageLoader.loadImage(ivAvatar, dialog.getDialogPhoto(), null);
            }
            if (ivLastMessageUser != null) {
                IUser author = lastMessage == null ? null : lastMessage.getUser();
                List<? extends IUser> users = dialog.getUsers();
                // Here the small author avatar depends only on a loader, a known author and more
                // than one user; in ChatKit the list style can also turn it off.
                boolean show = imageLoader != null && author != null && users != null && users.size() > 1;
                ivLastMessageUser.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    imageLoader.loadImage(ivLastMessageUser, author.getAvatar(), null);
                }
            }
            if (tvLastMessage != null) {
                tvLastMessage.setText(lastMessage == null ? "" : lastMessage.getText());
            }
            if (tvBubble != null) {
                int unread = dialog.getUnreadCount();
                tvBubble.setText(String.valueOf(unread));
                // Only the bubble reacts to unread messages here; ChatKit's default holder also
                // switches name, date and last message to the unread style and can hide the bubble
                // through the list style.
                tvBubble.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            }
            itemView.setOnClickListener(v -> {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onDialogClick(dialog);
                }
            });
            itemView.setOnLongClickListener(v -> {
                if (onDialogLongClickListener != null) {
                    onDialogLongClickListener.onDialogLongClick(dialog);
                    return true;
                }
                return false;
            });
        }

        /** The default row, built in code; its children are tagged with ChatKit's id names. */
        static View createDefaultRow(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (12 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            int avatarSize = (int) (52 * density);
            ImageView avatar = new ImageView(context);
            avatar.setTag("dialogAvatar");
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            textsParams.setMarginStart(pad);
            row.addView(texts, textsParams);

            TextView name = new TextView(context);
            name.setTag("dialogName");
            name.setSingleLine(true);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            texts.addView(name);

            LinearLayout lastLine = new LinearLayout(context);
            lastLine.setOrientation(LinearLayout.HORIZONTAL);
            lastLine.setGravity(Gravity.CENTER_VERTICAL);
            texts.addView(lastLine);
            int userSize = (int) (20 * density);
            ImageView lastUser = new ImageView(context);
            lastUser.setTag("dialogLastMessageUserAvatar");
            LinearLayout.LayoutParams userParams = new LinearLayout.LayoutParams(userSize, userSize);
            userParams.setMarginEnd((int) (4 * density));
            lastLine.addView(lastUser, userParams);
            TextView lastMessage = new TextView(context);
            lastMessage.setTag("dialogLastMessage");
            lastMessage.setSingleLine(true);
            lastLine.addView(lastMessage);

            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            row.addView(side, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView date = new TextView(context);
            date.setTag("dialogDate");
            date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            side.addView(date);
            TextView bubble = new TextView(context);
            bubble.setTag("dialogUnreadBubble");
            bubble.setGravity(Gravity.CENTER);
            bubble.setTextColor(Color.WHITE);
            bubble.setMinWidth((int) (22 * density));
            GradientDrawable bubbleBackground = new GradientDrawable();
            bubbleBackground.setCornerRadius(11 * density);
            bubbleBackground.setColor(Color.RED);
            bubble.setBackground(bubbleBackground);
            side.addView(bubble);
            return row;
        }
    }
}
