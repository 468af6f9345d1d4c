/*
 * Outgoing variant of the image message holder; it adds no behaviour of its own and passes
 * construction and binding straight to MessageMediaImageViewHolder.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.view.View;

import app.content.MessageAttachments;

public class MessageMediaImageOutcomingViewHolder extends MessageMediaImageViewHolder {
  public MessageMediaImageOutcomingViewHolder(View itemView, Object payload) {
    super(itemView, payload);
  }
  
  @Override
  public final void updateImage(MessageAttachments message) {
    super.updateImage(message);
  }
}
