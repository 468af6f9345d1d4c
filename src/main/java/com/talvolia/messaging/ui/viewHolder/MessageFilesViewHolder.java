/*
 * Shows a message's file attachments as a horizontal strip inside a chat bubble. The constructor
 * applies the regular typeface to the time label and wires the RecyclerView to an
 * AttachmentAdapter that starts with an empty list. Both bind paths, onBind and b, lead into
 * updateFiles. updateFiles runs the base bind and then swaps in the adapter's attachment list.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.graphics.Typeface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;
import com.stfalcon.chatkit.messages.MessageHolders;

import app.ui3.AttachmentAdapter;
import app.content.MessageAttachments;
import app.core.ListenerDispatcher;
import app.ui4.Fonts;

import java.util.ArrayList;
import java.util.List;

public class MessageFilesViewHolder extends MessageHolders.IncomingTextMessageViewHolder<MessageAttachments> {
  
  public final RecyclerView recyclerView;
  
  public MessageFilesViewHolder(View itemView, Object payload) {
    super(itemView, payload);
    // The cast assumes the item view was inflated with a FragmentActivity context; any other
    // context throws ClassCastException here.
    FragmentActivity activity = (FragmentActivity) itemView.getContext();
    Typeface regularTypeface = Fonts.loadTypeface(activity, "fonts/Lato-Regular.ttf");
    time.setTypeface(regularTypeface);
    
    recyclerView = itemView.findViewById(R.id.files_recycler_view);
    // Orientation 0 is horizontal
    recyclerView.setLayoutManager(new LinearLayoutManager(activity, 0, false));
    AttachmentAdapter adapter = new AttachmentAdapter(activity, new ArrayList<>(), false, 90,
      new ListenerDispatcher(this, activity, 16)
    );
    recyclerView.setAdapter(adapter);
    
  }
  
  public void updateFiles(MessageAttachments message) {
    super.onBind(message);
    
    List messageList = message.getFiles();
    
    AttachmentAdapter adapter = (AttachmentAdapter) recyclerView.getAdapter();
    // The list from getFiles is assigned directly. notifyDataSetChanged is needed because the
    // adapter is not told which items changed, so every cell is redrawn.
    adapter.attachments = messageList;
    adapter.notifyDataSetChanged();
    
  }
  
  // Both bind callbacks route to the typed binder
  public void b(Object o) {
    updateFiles((MessageAttachments) o);
  }
  
  @Override
  public void onBind(MessageAttachments message) {
    updateFiles((MessageAttachments) message);
  }
  
  @Override
  public final void finalize() {}
}
