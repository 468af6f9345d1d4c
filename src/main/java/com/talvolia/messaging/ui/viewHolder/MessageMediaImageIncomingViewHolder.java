/*
 * Incoming image message holder that adds the sender avatar and observes the pendingFlag of a
 * MessageViewModel. The view model is looked up with the item view's hash code as key, the same
 * key the base constructor uses. The observer is tied to the activity's lifecycle.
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

public class MessageMediaImageIncomingViewHolder extends MessageMediaImageViewHolder {
  
  public final AvatarView avatarView;
  
  public MessageMediaImageIncomingViewHolder(View itemView, Object payload) {
    super(itemView, payload);
    // The cast assumes the layout's avatar view is an AvatarView; any other view type throws
    // ClassCastException.
    avatarView = (AvatarView) userAvatar;
  
    FragmentActivity activity = (FragmentActivity) itemView.getContext();
    MessageViewModel viewModel = (MessageViewModel) new Dispatcher((ViewModelStoreOwner) activity).getViewModelByKey(
      MessageViewModel.class,
      String.valueOf(itemView.hashCode())
    );
    viewModel.pendingFlag.observe(
      activity,
      new MultiCallback(25, this)
    );
    
  }
  
  @Override
  public final void updateImage(MessageAttachments message) {
    super.updateImage(message);
  }
}
