/*
 * Outgoing text message holder that keeps the library's default binding and only switches the time
 * label to the regular typeface loaded from the app's font assets.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.graphics.Typeface;
import android.view.View;

import com.stfalcon.chatkit.messages.MessageHolders;

import app.ui4.Fonts;

public class MessageTextOutcomingViewHolder extends MessageHolders.OutcomingTextMessageViewHolder {
  public MessageTextOutcomingViewHolder(View itemView, Object payload) {
    super(itemView, payload);
    Typeface regularTypeface = Fonts.loadTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf");
    time.setTypeface(regularTypeface);
  }
}
