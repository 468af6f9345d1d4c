/*
 * Shows an image message in a bubble whose image loading is driven through a MessageViewModel. The
 * constructor fetches the view model under a key made from the item view's hash code. It observes
 * the view model's imageData with a Dispatcher that holds Picasso and a light gray placeholder.
 * updateImage, reached from every bind path, runs the base bind and rewrites the time label. It
 * then sets the bubble corners by the first attachment's isMe flag and hands the message to the
 * view model.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStoreOwner;

import com.talvolia.R;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.RoundedImageView;

import app.callbacks.MessageViewModel;
import app.content.MessageAttachments;
import app.core.Dispatcher;
import app.ui4.Fonts;

import com.stfalcon.chatkit.utils.DateFormatter;

import app.compat.ColorResolver;
import app.compat.DrawableLoader;

public class MessageMediaImageViewHolder extends MessageHolders.IncomingImageMessageViewHolder<MessageAttachments> {
  
  public final int maxWidth;
  public final MessageViewModel viewModel;
  
  public MessageMediaImageViewHolder(View itemView, Object payload) {
    super(itemView, payload);
    Typeface regularTypeface = Fonts.loadTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf");
    time.setTypeface(regularTypeface);
  
    FragmentActivity  context       = (FragmentActivity) itemView.getContext();
    Picasso           picasso       = Picasso.get();
    DisplayMetrics    metrics       = context.getResources().getDisplayMetrics();
    float           density       = metrics.density;
    // A cap of 300 dp converted to pixels and rounded, for example 825 px at a density of 2.75.
    maxWidth      = Math.round(300 * density);
    Object lock = ColorResolver.lock;
    Drawable placeholder = DrawableLoader.load(context, R.color.light_gray);
  
    // The key comes from the item view's hash code, so holders built on different views ask for
    // view models under different keys. Subclasses constructed on the same view reuse this key.
    viewModel = (MessageViewModel) new Dispatcher((ViewModelStoreOwner) context).getViewModelByKey(
      MessageViewModel.class,
      String.valueOf(itemView.hashCode())
    );
    viewModel.imageData.observe(
      context,
      new Dispatcher(this, picasso, placeholder, 15)
    );
    
  }
  
  public void updateImage(MessageAttachments message) {
    super.onBind(message);
    
    boolean outgoing = message.getFirstAttachment().isMe;
    // The time is formatted after the base bind, so this text replaces whatever the base bind
    // wrote to the time label.
    String bonusInfo = DateFormatter.format(message.getDate(), DateFormatter.Template.TIME);
    time.setText(bonusInfo);
    ImageView imageView = image;
    
    if (imageView != null && imageView instanceof RoundedImageView) {
      RoundedImageView roundedImageView = (RoundedImageView) imageView;
      int topLeft = R.dimen.message_bubble_corners_radius;
      int bottomRight = R.dimen.message_bubble_corners_radius;
      int topRight = R.dimen.message_bubble_corners_radius;
      int bottomLeft = 0;
      
      // Corner values are dimension resource ids. Outgoing images get a rounded bottom left and a
      // square bottom right; incoming images get the reverse.
      if (outgoing) {
        bottomLeft = topLeft;
        bottomRight = 0;
      }
      roundedImageView.setCorners(topLeft, topRight, bottomRight, bottomLeft);
    }
    
    viewModel.bind(message);
  }
  
  // All bind callbacks route to the typed binder
  public void b(Object o) {
    updateImage((MessageAttachments) o);
  }
  
  @Override
  public void onBind(MessageAttachments message) {
    updateImage((MessageAttachments) message);
  }
}
