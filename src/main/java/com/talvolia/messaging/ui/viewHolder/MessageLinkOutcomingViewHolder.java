/*
 * Outgoing variant of the link preview holder; it adds no behaviour of its own and passes
 * construction and binding straight to MessageLinkViewHolder.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.view.View;

import app.content.MessageAttachments;

public class MessageLinkOutcomingViewHolder extends MessageLinkViewHolder {
  public MessageLinkOutcomingViewHolder(View itemView, Object payload) {
    super(itemView, payload);
  }
  
  @Override
  public final void updateLink(MessageAttachments message) {
    super.updateLink(message);
  }
}
