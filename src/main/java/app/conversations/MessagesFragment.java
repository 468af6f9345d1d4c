/*
 * Shows one conversation's messages with an input box, an info bar and upload progress. bindViews
 * reads the dialog id and announcement flag from the arguments. It registers view holders per
 * content type, chosen by hasContentFor, builds the adapter around the local identity, and
 * observes view-model LiveData through PagedListQueryTask modes and a DispatchTask. Last, it
 * points the view model's current dialog at this one. Announcements get no input, info bar or
 * progress, and no input listeners. Sends, typing, attachments, load-more and message taps come
 * back through the interface methods. The attachment menu also takes the activity and permission
 * results.
 */
package app.conversations;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelStoreOwner;

import com.talvolia.R;
import com.talvolia.messaging.ui.viewHolder.MessageFilesIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageFilesOutcomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageLinkIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageLinkOutcomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageLocationIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageLocationOutcomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageMediaImageIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageMediaImageOutcomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageMediaIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageMediaOutcomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageTextIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageTextOutcomingViewHolder;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.twilio.conversations.Conversation;

import java.io.File;

import app.content.MessageAttachments;
import app.core.ListenerDispatcher;

import app.service.ServiceFactory;
import app.service.ChatService;

import app.ui3.BaseFragment;
import app.ui3.MediaSender;

import app.ui4.Fonts;

import app.core.Dispatcher;
import app.core.DispatchTask;

import app.callbacks.MessagesViewModel;

import app.attachment.AttachmentMenu;

import app.compat.ColorResolver;
import app.compat.DrawableLoader;

public class MessagesFragment extends BaseFragment implements MessageInput.InputListener, MessageInput.TypingListener,
        MessageInput.AttachmentsListener, MessagesListAdapter.OnLoadMoreListener,
        MessagesListAdapter.OnMessageClickListener<MessageAttachments>, MessageHolders.ContentChecker<MessageAttachments> {
    public static final int DEFAULT_INDEX = 0;
    public MessagesListAdapter<MessageAttachments> messagesAdapter;
    public MessageInput messageInput;
    /**
     * Set from the arguments in bindViews; it stays null if there are none, and onResume and
     * onPause then pass null to markAsRead.
     */
    public String dialogId = null;
    /**
     * Id of the last tapped message that had cached content.
     */
    public String selectedItemId = null;
    /**
     * Path of the last attachment file handed to a viewer.
     */
    public String pendingMediaPath = null;
    public boolean isAnnouncement = false;
    public ImageButton attachmentButton;
    public TextView infoText;
    public RelativeLayout infoLayout;
    public ProgressBar uploadProgress;
    public MessagesViewModel viewModel;
    public AttachmentMenu attachmentResultHandler;

    @Override
    public final void onPause() {
        // Marking read again on leaving covers messages that arrived while the screen was open.
        getProfileService().markAsRead(dialogId);
        super.onPause();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_messages_list;
    }

    @Override
    public final void onResume() {
        super.onResume();
        getProfileService().markAsRead(dialogId);
    }

    @Override
    public final void bindViews(ServiceFactory services, View view) {
        BaseBundle bundle = getArguments();
        // Without arguments nothing below runs, and every view field, the adapter, the view model
        // and the attachment menu stay null.
        if (bundle != null) {
            Typeface mainFont = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");
            dialogId = bundle.getString("DIALOG_ID");
            boolean announcement = bundle.getBoolean("IS_ANNOUNCEMENT", false);
            isAnnouncement = announcement;
            // Mode 0 is passed as the adapter's third constructor argument, the ChatKit image
            // loader.
            PagedListQueryTask loadCallback = new PagedListQueryTask(this, 0);
            infoLayout = view.findViewById(R.id.rl_info);
            infoLayout.setBackgroundColor(getThemeService().infoBackground);
            infoText = view.findViewById(R.id.tv_info);
            infoText.setTypeface(mainFont);
            uploadProgress = view.findViewById(R.id.pb_upload);
            // A single state set with an empty state array matches every state, so the progress
            // color applies whatever the bar's state.
            ColorStateList progressColor = new ColorStateList(new int[][]{new int[0]}, new int[]{getThemeService().progressColor});
            uploadProgress.setProgressTintList(progressColor);
            uploadProgress.setSecondaryProgressTintList(progressColor);
            MessagesList messagesList = view.findViewById(R.id.messagesList);
            MessageHolders holdersConfig = new MessageHolders();
            holdersConfig.setIncomingTextConfig(MessageTextIncomingViewHolder.class, R.layout.item_message_text_incoming);
            holdersConfig.setOutcomingTextConfig(MessageTextOutcomingViewHolder.class, R.layout.item_message_text_outcoming);
            // ChatKit tries the content types in registration order and uses the first whose
            // hasContentFor is true. Each type pairs an incoming and an outgoing holder, and a
            // message matching none uses the text holders.
            holdersConfig.registerContentType((byte) 1, MessageMediaIncomingViewHolder.class,
                    R.layout.item_message_media_incoming,
                    MessageMediaOutcomingViewHolder.class,
                    R.layout.item_message_media_outcoming,
                    this);
            holdersConfig.registerContentType((byte) 2, MessageMediaImageIncomingViewHolder.class,
                    R.layout.item_message_media_image_incoming,
                    MessageMediaImageOutcomingViewHolder.class,
                    R.layout.item_message_media_image_outcoming,
                    this);
            holdersConfig.registerContentType((byte) 3, MessageLinkIncomingViewHolder.class,
                    R.layout.item_message_link_incoming,
                    MessageLinkOutcomingViewHolder.class,
                    R.layout.item_message_link_outcoming,
                    this);
            holdersConfig.registerContentType((byte) 4, MessageLocationIncomingViewHolder.class,
                    R.layout.item_message_location_incoming,
                    MessageLocationOutcomingViewHolder.class,
                    R.layout.item_message_location_outcoming,
                    this);
            holdersConfig.registerContentType((byte) 5, MessageFilesIncomingViewHolder.class,
                    R.layout.item_message_files_incoming,
                    MessageFilesOutcomingViewHolder.class,
                    R.layout.item_message_files_outcoming,
                    this);
            // The local identity is the sender id: messages from it get the outgoing holders, all
            // others the incoming ones.
            messagesAdapter = new MessagesListAdapter<>(getProfileService().localIdentity, holdersConfig, loadCallback);
            messagesAdapter.setLoadMoreListener(this);
            messagesAdapter.setOnMessageClickListener(this);
            messagesList.setAdapter(messagesAdapter);
            viewModel = (MessagesViewModel) new Dispatcher((ViewModelStoreOwner) this).getViewModel(MessagesViewModel.class);
            // Modes 1 to 3 feed the message list, the info bar and the typing state from the view
            // model.
            viewModel.messages.observe(this, new PagedListQueryTask(this, 1));
            viewModel.info.observe(this, new PagedListQueryTask(this, 2));
            viewModel.typing.observe(this, new PagedListQueryTask(this, 3));
            messageInput = view.findViewById(R.id.input);
            if (announcement) {
                // Height 0 hides the input but keeps it in the layout. No input listeners are set,
                // so onSubmit, onStartTyping and onAddAttachments never fire for announcements.
                messageInput.getLayoutParams().height = 0;
                infoLayout.setVisibility(View.GONE);
                uploadProgress.setVisibility(View.GONE);
            } else {
                ViewGroup.LayoutParams params = messageInput.getLayoutParams();
                // 64 dp converted to pixels; for example, density 2.0 gives 128 px.
                params.height = (int) (getResources().getDisplayMetrics().density * 64.0f);
                messageInput.setInputListener(this);
                messageInput.setTypingListener(this);
                messageInput.setAttachmentsListener(this);
                infoLayout.setVisibility(View.VISIBLE);
                Context context = requireContext();
                Object lock = ColorResolver.lock;
                // The icon is loaded once and handed to DispatchTask 15, which observes the view
                // model's inputDrawable.
                Drawable inputDrawable = DrawableLoader.load(context, R.drawable.ic_message_white_24dp);
                viewModel.inputDrawable.observe(this, new DispatchTask(this, inputDrawable, 15));
                viewModel.canSend.observe(this, new PagedListQueryTask(this, 4));
                // Hidden until the uploadState observer, mode 5, has something to show.
                uploadProgress.setVisibility(View.GONE);
                viewModel.uploadState.observe(this, new PagedListQueryTask(this, 5));
            }
            // Switch the view model to this dialog, releasing the previously selected one
            MessagesViewModel currentViewModel = viewModel;
            String newDialogId = dialogId;
            MutableLiveData<String> currentDialog = currentViewModel.currentDialogId;
            String previousDialogId = (String) currentDialog.getValue();
            ChatService chatService = currentViewModel.chatService;
            if (previousDialogId != null) {
                chatService.activeConversations.remove(previousDialogId);
            }
            currentDialog.setValue(newDialogId);
            attachmentButton = view.findViewById(R.id.attachmentButton);
            // The menu gets a MediaSender in mode 2 to send what is picked. Activity and
            // permission results are forwarded to it below.
            attachmentResultHandler = new AttachmentMenu(this, 7, new MediaSender(this, 2));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        AttachmentMenu handler = attachmentResultHandler;
        getContext();
        handler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code and grant results are passed on; the permission names are dropped.
        attachmentResultHandler.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Send: the text goes to the conversation through the view model; the button stays disabled
     * until the result (ListenerDispatcher 15 restores the text and shows an error on failure).
     */
    @Override
    public final boolean onSubmit(CharSequence input) {
        // Null, empty and whitespace-only input is rejected; returning false tells MessageInput to
        // keep the text in the box.
        if (input == null || input.toString().trim().isEmpty()) {
            return false;
        }
        messageInput.getButton().setEnabled(false);
        viewModel.sendMessage(input.toString(), new ListenerDispatcher(15, input.toString(), this));
        // Returning true makes MessageInput clear the box; the text is kept in the
        // ListenerDispatcher.
        return true;
    }

    /** The other participants see this user typing; the service ends it once typing pauses. */
    @Override
    public final void onStartTyping() {
        // With no dialog id, or an id the service cannot find, no typing signal is sent.
        Conversation conversation = dialogId == null ? null : viewModel.chatService.findConversation(dialogId);
        if (conversation != null) {
            conversation.typing();
        }
    }

    /**
     * Nothing to send: the conversations service has no stop call; the other side's indicator ends
     * by itself once typing() calls stop coming.
     */
    @Override
    public final void onStopTyping() {
    }

    /** The attachment button opens the camera / gallery / location menu under it. */
    @Override
    public final void onAddAttachments() {
        if (attachmentResultHandler != null) {
            attachmentResultHandler.showAsDropDown(attachmentButton);
        }
    }

    /** The list reached its oldest message: older ones are fetched into the local store. */
    @Override
    public final void onLoadMore(int page, int totalItemsCount) {
        if (viewModel != null) {
            viewModel.loadOlderMessages();
        }
    }

    /**
     * Tapping a message opens what it carries: a shared location in a map app, a link in the
     * browser, a downloaded file or picture in a viewer.
     */
    @Override
    public final void onMessageClick(MessageAttachments message) {
        Context context = getContext();
        // If the fragment is detached or the message has no cache, the tap is ignored and
        // selectedItemId keeps its old value.
        if (context == null || message.cache == null) {
            return;
        }
        // The branches are checked in order: location, then link preview, then file. Only the
        // first present one acts.
        selectedItemId = message.getId();
        if (message.cache.attachment != null) {
            // Example: lat 48.1 and lng 11.5 give "geo:48.1,11.5?q=48.1,11.5", the position both
            // as the map centre and as a query.
            double lat = message.cache.attachment.lat;
            double lng = message.cache.attachment.lng;
            kotlin.jvm.internal.i_2.r(context, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
        } else if (message.cache.preview != null) {
            kotlin.jvm.internal.i_2.s(context, message.cache.preview.getUrl());
        } else if (message.cache.thumbnail != null) {
            File file = getProfileService().getAttachmentFile(message.cache.thumbnail.name);
            // Only a file already stored locally opens; if it is missing, the tap does nothing and
            // nothing is downloaded.
            if (file != null && file.exists()) {
                pendingMediaPath = file.getPath();
                // The authority, package name plus ".file_provider", must match the provider
                // declared in the manifest, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, message.cache.thumbnail.mimeType)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Checking for a handler first avoids ActivityNotFoundException when no installed
                // app views this mime type.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Which holder shows a message: 1 media that is no picture, 2 a picture, 3 a link preview, 4 a
     * location, 5 a file list (the first that applies); plain text otherwise.
     */
    @Override
    public final boolean hasContentFor(MessageAttachments message, byte type) {
        // With no cache every type answers false, so the message falls back to the text holders.
        if (message.cache == null) {
            return false;
        }
        switch (type) {
            case 1:
                // Types 1 and 2 exclude each other through isImage, so an image message never
                // takes the media holder.
                return message.cache.thumbnail != null && !message.isImage();
            case 2:
                return message.isImage();
            case 3:
                return message.cache.preview != null;
            case 4:
                return message.cache.attachment != null;
            case 5:
                return message.cache.sticker != null;
            default:
                return false;
        }
    }
}
