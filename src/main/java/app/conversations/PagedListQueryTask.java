package app.conversations;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.talvolia.R;

import java.util.List;

import app.chat.LoadState;
import app.content.MessageAttachments;

/**
 * The message screen's image loader and view-model observers, one role per kind: 0 loads the
 * message list's images (avatars) with Picasso; 1 shows the messages (newest first); 2 the
 * conversation info bar; 3 who is typing, in the info bar; 4 whether the send button may be used;
 * 5 the upload progress of a picture being sent.
 */
public final class PagedListQueryTask implements ImageLoader, Observer {
    public final MessagesFragment fragment;
    public final int kind;

    public PagedListQueryTask(MessagesFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void loadImage(ImageView imageView, String url, Object payload) {
        // Picasso refuses an empty path; null just clears the view.
        Picasso.get().load(TextUtils.isEmpty(url) ? null : url).into(imageView);
    }

    @Override
    public void onChanged(Object value) {
        MessagesFragment fragment = this.fragment;
        switch (kind) {
            case 1: {
                List<MessageAttachments> messages = (List<MessageAttachments>) value;
                fragment.messagesAdapter.clear();
                if (messages != null) {
                    fragment.messagesAdapter.addToEnd(messages, false);
                }
                return;
            }
            case 2: {
                String info = (String) value;
                fragment.infoText.setText(info);
                if (!fragment.isAnnouncement) {
                    fragment.infoLayout.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
                }
                return;
            }
            case 3: {
                // Names of the participants typing; while there are some they replace the info text.
                List<String> names = (List<String>) value;
                if (names != null && !names.isEmpty()) {
                    fragment.infoText.setText(fragment.getString(R.string.is_typing, TextUtils.join(", ", names)));
                    fragment.infoLayout.setVisibility(View.VISIBLE);
                } else {
                    new PagedListQueryTask(fragment, 2).onChanged(fragment.viewModel.info.getValue());
                }
                return;
            }
            case 4: {
                Boolean canSend = (Boolean) value;
                fragment.messageInput.getButton().setEnabled(canSend != null && canSend);
                return;
            }
            case 5: {
                LoadState state = (LoadState) value;
                if (state == null || state.status == null) {
                    fragment.uploadProgress.setVisibility(View.GONE);
                    return;
                }
                switch (MessageStatusMapping.$SwitchMap$app$upload$UploadState[state.status.ordinal()]) {
                    case 2:
                        // Uploading: a bar filled to the share of bytes sent.
                        fragment.uploadProgress.setVisibility(View.VISIBLE);
                        fragment.uploadProgress.setIndeterminate(state.total <= 0);
                        if (state.total > 0) {
                            fragment.uploadProgress.setProgress((int) (state.current * 100 / state.total));
                        }
                        return;
                    default:
                        // Ready, done or failed: no bar.
                        fragment.uploadProgress.setVisibility(View.GONE);
                        return;
                }
            }
            default:
                return;
        }
    }
}
