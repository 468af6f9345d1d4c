/*
 * Maps each list item to a signed view type in getViewType, negative for messages by the sender.
 * getHolder turns that type back into a holder through create, which reflectively tries a (View,
 * Object) constructor before (View). bind hands the holder the selection, loader, click listener
 * or header formatter before onBind. Custom content types, each a byte, are matched against the
 * registered configs by absolute value.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.graphics.Color;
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
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;
import com.stfalcon.chatkit.commons.models.MessageContentType;
import com.stfalcon.chatkit.utils.DateFormatter;
import com.stfalcon.chatkit.utils.RoundedImageView;
import com.stfalcon.chatkit.utils.ViewLookup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stands in for ChatKit's {@code messages.MessageHolders} (the library is served by no registry):
 * which holder class and item layout show each kind of message: text and image (incoming and
 * outgoing), date headers, and the app's own content types, chosen through a {@link ContentChecker}.
 * A layout id of 0 means the default row, which this replacement builds in code.
 */
public class MessageHolders {
    static final short VIEW_TYPE_DATE_HEADER = 130;
    static final short VIEW_TYPE_TEXT_MESSAGE = 131;
    static final short VIEW_TYPE_IMAGE_MESSAGE = 132;

    private final HolderConfig dateHeaderConfig = new HolderConfig(DefaultDateHeaderViewHolder.class, 0, null);
    private final HolderConfig incomingTextConfig = new HolderConfig(IncomingTextMessageViewHolder.class, 0, null);
    private final HolderConfig outcomingTextConfig = new HolderConfig(OutcomingTextMessageViewHolder.class, 0, null);
    private final HolderConfig incomingImageConfig = new HolderConfig(IncomingImageMessageViewHolder.class, 0, null);
    private final HolderConfig outcomingImageConfig = new HolderConfig(OutcomingImageMessageViewHolder.class, 0, null);
    private final List<ContentTypeConfig> customContentTypes = new ArrayList<>();
    private ContentChecker contentChecker;

    /** Says whether a message has the content of a registered type. */
    public interface ContentChecker<MESSAGE extends IMessage> {
        boolean hasContentFor(MESSAGE message, byte type);
    }

    /** A holder class with its item layout and the payload handed to its constructor. */
    public static class HolderConfig {
        protected Class<? extends ViewHolder> holder;
        protected int layout;
        protected Object payload;

        HolderConfig(Class<? extends ViewHolder> holder, int layout, Object payload) {
            this.holder = holder;
            this.layout = layout;
            this.payload = payload;
        }
    }

    private static final class ContentTypeConfig {
        final byte type;
        final HolderConfig incomingConfig;
        final HolderConfig outcomingConfig;

        ContentTypeConfig(byte type, HolderConfig incomingConfig, HolderConfig outcomingConfig) {
            this.type = type;
            this.incomingConfig = incomingConfig;
            this.outcomingConfig = outcomingConfig;
        }
    }

    /**
     * Only the text holders can be swapped here, and their payload stays null; ChatKit also has
     * setters for image and date header holders and layouts, and overloads that take a payload.
     */
    public MessageHolders setIncomingTextConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        incomingTextConfig.holder = holder;
        incomingTextConfig.layout = layout;
        return this;
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        outcomingTextConfig.holder = holder;
        outcomingTextConfig.layout = layout;
        return this;
    }

    /**
     * Adds a content type (a non-zero byte): messages for which the checker says so are shown by the
     * incoming or outgoing holder and layout given here.
     */
    public MessageHolders registerContentType(byte type,
                                              Class<? extends BaseMessageViewHolder> incomingHolder, int incomingLayout,
                                              Class<? extends BaseMessageViewHolder> outcomingHolder, int outcomingLayout,
                                              ContentChecker contentChecker) {
        if (type == 0) {
            throw new IllegalArgumentException("content type must be greater or less than '0'!");
        }
        customContentTypes.add(new ContentTypeConfig(type,
                new HolderConfig(incomingHolder, incomingLayout, null),
                new HolderConfig(outcomingHolder, outcomingLayout, null)));
        this.contentChecker = contentChecker;
        return this;
    }

    // ---- used by MessagesListAdapter

    ViewHolder getHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_DATE_HEADER:
                return create(parent, dateHeaderConfig, DefaultRows.DATE_HEADER);
            case VIEW_TYPE_TEXT_MESSAGE:
                return create(parent, incomingTextConfig, DefaultRows.INCOMING_TEXT);
            case -VIEW_TYPE_TEXT_MESSAGE:
                return create(parent, outcomingTextConfig, DefaultRows.OUTCOMING_TEXT);
            case VIEW_TYPE_IMAGE_MESSAGE:
                return create(parent, incomingImageConfig, DefaultRows.INCOMING_IMAGE);
            case -VIEW_TYPE_IMAGE_MESSAGE:
                return create(parent, outcomingImageConfig, DefaultRows.OUTCOMING_IMAGE);
            default:
                for (ContentTypeConfig config : customContentTypes) {
                    if (Math.abs(config.type) == Math.abs(viewType)) {
                        return viewType > 0
                                ? create(parent, config.incomingConfig, DefaultRows.INCOMING_TEXT)
                                : create(parent, config.outcomingConfig, DefaultRows.OUTCOMING_TEXT);
                    }
                }
                throw new IllegalStateException("Wrong message view type: " + viewType);
        }
    }

    /**
     * No list style reaches the new holder; ChatKit's create step applies the MessagesListStyle to
     * its default holders, setting their colours, sizes and text appearance.
     */
    private static ViewHolder create(ViewGroup parent, HolderConfig config, int defaultRow) {
        View view = config.layout == 0
                ? DefaultRows.build(parent.getContext(), defaultRow)
                : LayoutInflater.from(parent.getContext()).inflate(config.layout, parent, false);
        try {
            Constructor<? extends ViewHolder> constructor;
            try {
                constructor = config.holder.getDeclaredConstructor(View.class, Object.class);
                constructor.setAccessible(true);
                return constructor.newInstance(view, config.payload);
            } catch (NoSuchMethodException e) {
                constructor = config.holder.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return constructor.newInstance(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create holder " + config.holder.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    void bind(ViewHolder holder, Object item, boolean isSelected, ImageLoader imageLoader,
              View.OnClickListener onMessageClickListener, DateFormatter.Formatter dateHeadersFormatter) {
        if (item instanceof IMessage) {
            BaseMessageViewHolder messageHolder = (BaseMessageViewHolder) holder;
            messageHolder.isSelected = isSelected;
            messageHolder.imageLoader = imageLoader;
            // Only a click listener is set on message rows here; ChatKit's bind also sets the
            // long-click listener used for selection and the per-view click listeners registered
            // on the adapter.
            holder.itemView.setOnClickListener(onMessageClickListener);
        } else if (holder instanceof DefaultDateHeaderViewHolder) {
            ((DefaultDateHeaderViewHolder) holder).dateHeadersFormatter = dateHeadersFormatter;
        }
        holder.onBind(item);
    }

    int getViewType(Object item, String senderId) {
        boolean isOutcoming = false;
        int viewType;
        if (item instanceof IMessage) {
            IMessage message = (IMessage) item;
            IUser user = message.getUser();
            // An item with no author, or a null sender id, counts as incoming here; ChatKit's
            // version reads the author's id directly and would throw on either.
            isOutcoming = senderId != null && user != null && senderId.equals(user.getId());
            viewType = getContentViewType(message);
        } else {
            viewType = VIEW_TYPE_DATE_HEADER;
        }
        return isOutcoming ? viewType * -1 : viewType;
    }

    @SuppressWarnings("unchecked")
    private short getContentViewType(IMessage message) {
        if (message instanceof MessageContentType.Image
                && ((MessageContentType.Image) message).getImageUrl() != null) {
            return VIEW_TYPE_IMAGE_MESSAGE;
        }
        if (message instanceof MessageContentType) {
            for (ContentTypeConfig config : customContentTypes) {
                if (contentChecker == null) {
                    throw new IllegalArgumentException("ContentChecker cannot be null when using custom content types!");
                }
                if (contentChecker.hasContentFor(message, config.type)) {
                    return config.type;
                }
            }
        }
        return VIEW_TYPE_TEXT_MESSAGE;
    }

    // ---- holders

    /** Base of every message holder: selection state, the adapter's image loader and the config's payload. */
    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends ViewHolder<MESSAGE> {
        boolean isSelected;
        protected Object payload;
        protected ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
        }

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public ImageLoader getImageLoader() {
            return imageLoader;
        }
    }

    /** Incoming messages: time, and the author's avatar when it has one. */
    public static class BaseIncomingMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView time;
        protected ImageView userAvatar;

        public BaseIncomingMessageViewHolder(View itemView) {
            this(itemView, null);
        }

        public BaseIncomingMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            time = ViewLookup.find(itemView, "messageTime");
            userAvatar = ViewLookup.find(itemView, "messageUserAvatar");
        }

        @Override
        public void onBind(MESSAGE message) {
            if (time != null) {
                time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
            }
            if (userAvatar != null) {
                IUser user = message.getUser();
                String avatar = user == null ? null : user.getAvatar();
                boolean isAvatarExists = imageLoader != null && avatar != null && !avatar.isEmpty();
                userAvatar.setVisibility(isAvatarExists ? View.VISIBLE : View.GONE);
                if (isAvatarExists) {
                    imageLoader.loadImage(userAvatar, avatar, null);
                }
            }
        }
    }

    /** Outgoing messages: time. */
    public static class BaseOutcomingMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView time;

        public BaseOutcomingMessageViewHolder(View itemView) {
            this(itemView, null);
        }

        public BaseOutcomingMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            time = ViewLookup.find(itemView, "messageTime");
        }

        @Override
        public void onBind(MESSAGE message) {
            if (time != null) {
                time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
            }
        }
    }

    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected ViewGroup bubble;
        protected TextView text;

        public IncomingTextMessageViewHolder(View itemView) {
            this(itemView, null);
        }

        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            bubble = ViewLookup.find(itemView, "bubble");
            text = ViewLookup.find(itemView, "messageText");
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (bubble != null) {
                bubble.setSelected(isSelected());
            }
            if (text != null) {
                // Text is set plainly; ChatKit's default text holders also apply the list style's
                // colours, padding and text appearance to bubble and text.
                text.setText(message.getText());
            }
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseOutcomingMessageViewHolder<MESSAGE> {
        protected ViewGroup bubble;
        protected TextView text;

        public OutcomingTextMessageViewHolder(View itemView) {
            this(itemView, null);
        }

        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            bubble = ViewLookup.find(itemView, "bubble");
            text = ViewLookup.find(itemView, "messageText");
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (bubble != null) {
                bubble.setSelected(isSelected());
            }
            if (text != null) {
                text.setText(message.getText());
            }
        }
    }

    public static class IncomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image>
            extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected ImageView image;
        protected View imageOverlay;

        public IncomingImageMessageViewHolder(View itemView) {
            this(itemView, null);
        }

        public IncomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = ViewLookup.find(itemView, "image");
            imageOverlay = ViewLookup.find(itemView, "imageOverlay");
            if (image instanceof RoundedImageView) {
                int radius = bubbleRadius(itemView);
                ((RoundedImageView) image).setCorners(radius, radius, radius, 0);
            }
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (image != null && imageLoader != null) {
                imageLoader.loadImage(image, message.getImageUrl(), getPayloadForImageLoader(message));
            }
            if (imageOverlay != null) {
                imageOverlay.setSelected(isSelected());
            }
        }

        /** What the image loader gets besides the URL (nothing by default). */
        protected Object getPayloadForImageLoader(MESSAGE message) {
            return null;
        }
    }

    public static class OutcomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image>
            extends BaseOutcomingMessageViewHolder<MESSAGE> {
        protected ImageView image;
        protected View imageOverlay;

        public OutcomingImageMessageViewHolder(View itemView) {
            this(itemView, null);
        }

        public OutcomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = ViewLookup.find(itemView, "image");
            imageOverlay = ViewLookup.find(itemView, "imageOverlay");
            if (image instanceof RoundedImageView) {
                int radius = bubbleRadius(itemView);
                ((RoundedImageView) image).setCorners(radius, radius, 0, radius);
            }
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (image != null && imageLoader != null) {
                imageLoader.loadImage(image, message.getImageUrl(), getPayloadForImageLoader(message));
            }
            if (imageOverlay != null) {
                imageOverlay.setSelected(isSelected());
            }
        }

        protected Object getPayloadForImageLoader(MESSAGE message) {
            return null;
        }
    }

    /** The app's bubble corner radius resource (message_bubble_corners_radius), 0 when it has none. */
    static int bubbleRadius(View itemView) {
        return itemView.getResources().getIdentifier("message_bubble_corners_radius", "dimen",
                itemView.getContext().getPackageName());
    }

    /** The day header between messages of different days. */
    public static class DefaultDateHeaderViewHolder extends ViewHolder<Date> {
        protected TextView text;
        protected DateFormatter.Formatter dateHeadersFormatter;

        public DefaultDateHeaderViewHolder(View itemView) {
            super(itemView);
            text = ViewLookup.find(itemView, "messageText");
        }

        @Override
        public void onBind(Date date) {
            if (text != null) {
                String formatted = dateHeadersFormatter != null ? dateHeadersFormatter.format(date) : null;
                // The fallback pattern is fixed here; ChatKit's holder takes it from the list
                // style's date header format and uses this template only when that is unset.
                text.setText(formatted == null
                        ? DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR) : formatted);
            }
        }
    }

    /** The default rows, built in code; children are tagged with ChatKit's id names. */
    static final class DefaultRows {
        static final int DATE_HEADER = 0;
        static final int INCOMING_TEXT = 1;
        static final int OUTCOMING_TEXT = 2;
        static final int INCOMING_IMAGE = 3;
        static final int OUTCOMING_IMAGE = 4;

        private DefaultRows() {
        }

        static View build(Context context, int kind) {
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (8 * density);
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(pad, pad / 2, pad, pad / 2);
            if (kind == DATE_HEADER) {
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                TextView text = new TextView(context);
                text.setTag("messageText");
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                row.addView(text);
                return row;
            }
            boolean incoming = kind == INCOMING_TEXT || kind == INCOMING_IMAGE;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(incoming ? Gravity.START | Gravity.BOTTOM : Gravity.END | Gravity.BOTTOM);
            if (incoming) {
                int size = (int) (40 * density);
                ImageView avatar = new ImageView(context);
                avatar.setTag("messageUserAvatar");
                LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(size, size);
                avatarParams.setMarginEnd(pad);
                row.addView(avatar, avatarParams);
            }
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            row.addView(column);
            if (kind == INCOMING_IMAGE || kind == OUTCOMING_IMAGE) {
                int size = (int) (200 * density);
                RoundedImageView image = new RoundedImageView(context);
                image.setTag("image");
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                column.addView(image, new LinearLayout.LayoutParams(size, size));
            } else {
                LinearLayout bubble = new LinearLayout(context);
                bubble.setTag("bubble");
                bubble.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(12 * density);
                background.setColor(incoming ? Color.rgb(0xEE, 0xEE, 0xEE) : Color.rgb(0xD6, 0xE8, 0xFF));
                bubble.setBackground(background);
                TextView text = new TextView(context);
                text.setTag("messageText");
                bubble.addView(text);
                column.addView(bubble);
            }
            TextView time = new TextView(context);
            time.setTag("messageTime");
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            column.addView(time);
            return row;
        }
    }
}
