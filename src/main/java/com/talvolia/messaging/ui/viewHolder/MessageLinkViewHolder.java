/*
 * Renders a link preview in a chat bubble through a LinkView. Two heights are fixed in pixels at
 * construction from the screen density. updateLink, reached from every bind path, picks one of
 * them per message from the preview's report flag and passes the negated flag as the second
 * loadLink argument. finalize cancels the loader's AsyncTask when the loader holds one.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;

import com.talvolia.R;
import com.talvolia.view.LinkView;
import com.stfalcon.chatkit.messages.MessageHolders;

import app.content.MessageAttachments;
import app.ui4.Fonts;

import b1.ActionParser;

public class MessageLinkViewHolder extends MessageHolders.IncomingTextMessageViewHolder<MessageAttachments> {
  
  public final LinkView linkView;
  public final int fullHeight, compactHeight;
  
  public MessageLinkViewHolder(View itemView, Object payload) {
    super(itemView, payload);
    Context context = itemView.getContext();
    Typeface regularTypeface = Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf");
    time.setTypeface(regularTypeface);
    linkView = itemView.findViewById(R.id.linkview);
    float density = context.getResources().getDisplayMetrics().density;
    // Converts dp to px. At a density of 2.0 this gives 256 px, and compactHeight below gives 96
    // px; the int cast drops any fraction.
    fullHeight = (int) (128f * density);
    compactHeight = (int) (48f * density);
  }
  
  public void updateLink(MessageAttachments message) {
    super.onBind(message);
    ActionParser link = message.cache.preview;
    boolean compact = link.report;
    linkView.getContext();
    linkView.loadLink(link.getUrl(), !compact);
    linkView.getLayoutParams().height = compact? compactHeight : fullHeight;
  }
  
  @Override
  public final void finalize() {
    AsyncTask task = (AsyncTask) linkView.loader.listener;
    if (task != null) {
      task.cancel(true);
    }
  }
  
  // Both bind callbacks route to the typed binder
  public void b(Object o) {
    updateLink((MessageAttachments) o);
  }
  
  @Override
  public void onBind(MessageAttachments message) {
    updateLink((MessageAttachments) message);
  }
}
