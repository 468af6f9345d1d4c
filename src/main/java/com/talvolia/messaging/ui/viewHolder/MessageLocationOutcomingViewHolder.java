/*
 * Outgoing variant of the location holder; it adds no behaviour of its own and passes construction
 * and binding straight to MessageLocationViewHolder.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.view.View;

import app.content.MessageAttachments;

public class MessageLocationOutcomingViewHolder extends MessageLocationViewHolder {
  public MessageLocationOutcomingViewHolder(View itemView, Object payload) {
    super(itemView, payload);
  }
  
  @Override
  public final void updateLocation(MessageAttachments message) {
    super.updateLocation(message);
  }
}
