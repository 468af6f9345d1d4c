/*
 * Outgoing variant of the files message holder; it adds no behaviour of its own and passes
 * construction and binding straight to MessageFilesViewHolder.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.view.View;

import app.content.MessageAttachments;

public class MessageFilesOutcomingViewHolder extends MessageFilesViewHolder {
  public MessageFilesOutcomingViewHolder(View itemView, Object payload) {
    super(itemView, payload);
  }
  
  @Override
  public final void updateFiles(MessageAttachments message) {
    super.updateFiles(message);
  }
}
