/*
 * Outgoing variant of the unsupported media holder; it adds no behaviour of its own and passes
 * construction and binding straight to MessageMediaViewHolder.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.view.View;

import app.content.MessageAttachments;

public class MessageMediaOutcomingViewHolder extends MessageMediaViewHolder {
  public MessageMediaOutcomingViewHolder(View itemView, Object payload) {
    super(itemView, payload);
  }
  
  @Override
  public final void updateMedia(MessageAttachments message) {
    super.updateMedia(message);
  }
}
