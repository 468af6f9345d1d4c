/*
 * Incoming holder for unsupported media. It adds the sender avatar and fetches a MessageViewModel
 * keyed by the item view's hash code. It observes the view model's pendingFlag for the activity's
 * lifecycle and passes each message to the view model after the base class's placeholder
 * rendering.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStoreOwner;

import com.talvolia.messaging.ui.view.AvatarView;

import app.callbacks.MessageViewModel;
import app.content.MessageAttachments;
import app.core.Dispatcher;
import app.ui.MultiCallback;

public class MessageMediaIncomingViewHolder extends MessageMediaViewHolder {
  
  public final AvatarView avatarView;
  public final MessageViewModel viewModel;
  
  public MessageMediaIncomingViewHolder(View itemView, Object payload) {
    super(itemView, payload);
    avatarView = (AvatarView) super.userAvatar;
  
    FragmentActivity activity = (FragmentActivity) itemView.getContext();
    viewModel = (MessageViewModel) new Dispatcher((ViewModelStoreOwner) activity).getViewModelByKey(
      MessageViewModel.class,
      String.valueOf(itemView.hashCode())
    );
    viewModel.pendingFlag.observe(
      activity,
      new MultiCallback(26, this)
    );
    
  }
  
  @Override
  public final void updateMedia(MessageAttachments message) {
    super.updateMedia(message);
    // Runs after the base update, so the view model receives the message once the placeholder icon
    // and time text are in place.
    viewModel.bind(message);
  }
}
