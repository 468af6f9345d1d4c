package com.talvolia.messaging.ui.viewHolder;

import android.graphics.Typeface;
import android.view.View;

import com.stfalcon.chatkit.messages.m_2;

import app.ui4.Fonts;

/**
 * Outgoing text bubble; it adds only the regular Lato typeface to the base holder.
 */
public class MessageTextOutcomingViewHolder extends m_2 {
  public MessageTextOutcomingViewHolder(View itemView, Object payload) {
    super(itemView, payload);
    Typeface regularTypeface = Fonts.loadTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf");
    d.setTypeface(regularTypeface);
  }
}
