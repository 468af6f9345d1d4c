/*
 * Renders a media message that cannot be shown as a generic file icon in an image bubble. The icon
 * and the localized unsupported-file label are loaded once per holder in the constructor.
 * updateMedia, reached from every bind path, swaps the icon in, appends the label to the time text
 * and squares every corner.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.talvolia.R;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.RoundedImageView;

import app.content.MessageAttachments;
import app.ui4.Fonts;

import com.stfalcon.chatkit.utils.DateFormatter;

import text.StringUtils;

import app.compat.ColorResolver;
import app.compat.DrawableLoader;

public class MessageMediaViewHolder extends MessageHolders.IncomingImageMessageViewHolder<MessageAttachments> {
  
  public final Drawable placeholder;
  public final String unsupportedText;
  
  public MessageMediaViewHolder(View itemView, Object payload) {
    super(itemView, payload);
    Typeface regularTypeface = Fonts.loadTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf");
    time.setTypeface(regularTypeface);
    
    Context context = itemView.getContext();
    Object lock = ColorResolver.lock;
    placeholder = DrawableLoader.load(context, R.drawable.ic_file_generic);
    unsupportedText = context.getString(R.string.unsupported_file);
    
  }
  
  public void updateMedia(MessageAttachments message) {
    super.onBind(message);
    String bonusInfo = DateFormatter.format(message.getDate(), DateFormatter.Template.TIME);
    // The same placeholder drawable is reused on every bind of this holder, since it is loaded
    // only once.
    image.setImageDrawable(placeholder);
    // Builds the time followed by the label in parentheses; for example, 14:05 with the label
    // Unsupported file gives 14:05 (Unsupported file).
    time.setText(StringUtils.concat(bonusInfo, " (").append(unsupportedText).append(")").toString());
    
    ImageView imageView = image;
    // All corners are set to 0 so the generic icon is drawn unrounded. The instanceof check also
    // skips a null image view.
    if (imageView instanceof RoundedImageView) {
      RoundedImageView roundedImageView = (RoundedImageView) imageView;
      int topLeft = 0;
      int bottomRight = 0;
      int topRight = 0;
      int bottomLeft = 0;
      roundedImageView.setCorners(topLeft, topRight, bottomRight, bottomLeft);
    }
    
  }
  
  // All bind callbacks route to the typed binder
  public void b(Object o) {
    updateMedia((MessageAttachments) o);
  }
  
  @Override
  public void onBind(MessageAttachments message) {
    updateMedia((MessageAttachments) message);
  }
}
