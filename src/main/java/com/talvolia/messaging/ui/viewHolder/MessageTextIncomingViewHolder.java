/*
 * Incoming text message holder that shows either the plain text or a title and description block
 * taken from the message's cached link data. The constructor applies the regular and bold
 * typefaces and looks up the extra views. It also fetches a MessageViewModel keyed by the item
 * view's hash code and observes its pendingFlag for the activity's lifecycle. updateText, reached
 * from every bind path, binds the base holder and the view model, then picks which block is
 * visible.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStoreOwner;

import com.talvolia.R;
import com.talvolia.messaging.ui.view.AvatarView;
import com.stfalcon.chatkit.messages.MessageHolders;

import app.callbacks.MessageViewModel;
import app.content.LinkInfo;
import app.content.MessageAttachments;
import app.core.Dispatcher;
import app.ui.MultiCallback;
import app.ui4.Fonts;

public class MessageTextIncomingViewHolder extends MessageHolders.IncomingTextMessageViewHolder<MessageAttachments> {
  
  public final AvatarView    avatarView;
  public final LinearLayout  extraLayout;
  public final TextView      titleView, descriptionView;
  public final MessageViewModel viewModel;
  
  public MessageTextIncomingViewHolder(View itemView, Object payload) {
    super(itemView, payload);
    avatarView    = (AvatarView) userAvatar;
    
    Typeface regularTypeface = Fonts.loadTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf");
    Typeface boldTypeface = Fonts.loadTypeface(itemView.getContext(), "fonts/Lato-Bold.ttf");
    time.setTypeface(regularTypeface);
    
    extraLayout     = itemView.findViewById(R.id.extra_layout);
    titleView       = itemView.findViewById(R.id.message_title);
    titleView.setTypeface(boldTypeface);
    descriptionView = itemView.findViewById(R.id.message_description);
    descriptionView.setTypeface(regularTypeface);
  
    FragmentActivity activity = (FragmentActivity) itemView.getContext();
    viewModel = (MessageViewModel) new Dispatcher((ViewModelStoreOwner) activity).getViewModelByKey(
      MessageViewModel.class,
      String.valueOf(itemView.hashCode())
    );
    viewModel.pendingFlag.observe(
      activity,
      new MultiCallback(27, this)
    );
  
  }
  
  public final void updateText(MessageAttachments message) {
    super.onBind(message);
    viewModel.bind(message);
    LinkInfo cache = message.cache;
  
    String title = cache.title;
    View extra = extraLayout;
    // A non-null title alone decides the layout. With a title, the extra block replaces the
    // message text, and the description falls back to the cached text when it is null.
    if (title != null) {
      titleView.setText(title);
    
      String description = cache.description;
      TextView descriptionTextView = descriptionView;
      if (description != null) descriptionTextView.setText(description);
      else descriptionTextView.setText(cache.getText());
  
      extra.setVisibility(View.VISIBLE);
      text.setVisibility(View.GONE);
    } else {  // No title
      // Both visibilities are reset on every bind because holders are recycled and may have shown
      // a titled message before.
      extra.setVisibility(View.GONE);
      text.setVisibility(View.VISIBLE);
    }
  }
  
  // Both bind callbacks route to the typed binder
  public final void b(Object o) {
    updateText((MessageAttachments) o);
  }
  
  @Override
  public final void onBind(MessageAttachments message) {
    updateText((MessageAttachments) message);
  }

}
