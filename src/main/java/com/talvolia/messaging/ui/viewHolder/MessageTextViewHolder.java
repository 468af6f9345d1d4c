/*
 * Plain incoming text message holder with the library's default binding; its only change is to
 * load the regular typeface from the font assets and apply it to the time label.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.graphics.Typeface;
import android.view.View;

import com.stfalcon.chatkit.messages.MessageHolders;

import app.ui4.Fonts;

public class MessageTextViewHolder extends MessageHolders.IncomingTextMessageViewHolder {
  
  public MessageTextViewHolder(View itemView, Object payload) {
    super(itemView, payload);
    
    Typeface regularTypeface = Fonts.loadTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf");
    time.setTypeface(regularTypeface);
  
  }

}
