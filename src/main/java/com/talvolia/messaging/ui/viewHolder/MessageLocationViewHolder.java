/*
 * Shows a location message as a map snapshot image in a rounded bubble. The constructor sizes the
 * snapshot from the screen width and builds a placeholder at that size. It keeps the hosting
 * activity only when it is a MapBaseActivity. updateLocation, reached from every bind path, shows
 * the placeholder and asks the activity to load a snapshot of the message's point. It then sets
 * the bubble corners by whether the first attachment's fullName equals the local identity. Without
 * a MapBaseActivity host, only the base bind runs.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.b_2;

import com.talvolia.R;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.RoundedImageView;

import app.content.GeoPoint;
import app.content.MessageAttachments;
import app.ui.MapBaseActivity;
import app.ui.MultiCallback;
import app.ui4.Fonts;

import app.overlays.PointSnapshotRequest;

import app.compat.ColorResolver;
import app.compat.DrawableLoader;

public class MessageLocationViewHolder extends MessageHolders.IncomingTextMessageViewHolder<MessageAttachments> {
  
  public final RoundedImageView imageView;
  public final b_2 placeholder;
  public final int   mapWidth, mapHeight;
  public MapBaseActivity activity;
  
  public MessageLocationViewHolder(View itemView, Object payload) {
    super(itemView, payload);
    Typeface regularTypeface = Fonts.loadTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf");
    time.setTypeface(regularTypeface);
    
    imageView = itemView.findViewById(R.id.image_view);
    
    Context context = itemView.getContext();
    if (context instanceof MapBaseActivity) activity = (MapBaseActivity) context;
    // Width is 75% of the screen and height is width divided by 1.61. On a 1080 px wide screen
    // this gives 810 by 503 px (810 / 1.61 = 503.1, truncated).
    mapWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75);
    mapHeight = (int) (mapWidth / 1.61);
    
    Object lock = ColorResolver.lock;
    Drawable color = DrawableLoader.load(context, R.color.light_gray);
    placeholder = new b_2(1, color);
    // The bounds match the size requested for the snapshot, so the placeholder takes up the same
    // space as the requested map.
    placeholder.setBounds(0, 0, mapWidth, mapHeight);
    
  }
  
  public void updateLocation(MessageAttachments message) {
    super.onBind(message);
    RoundedImageView view = imageView;
    MapBaseActivity activity = this.activity;
    
    if (activity != null && message != null) {
      GeoPoint point = message.cache.attachment;
      double lat = point.lat, lon = point.lng;
      
      // The placeholder is set before the request so a recycled holder does not keep showing the
      // previous message's map while the new one loads.
      view.setImageDrawable(placeholder);
      activity.loadOverlay(new PointSnapshotRequest(lat, lon, mapWidth, mapHeight,
        new MultiCallback(24, this)
      ));
    }
    
    if (activity != null) {
      // The corner values are dimension resource ids, not pixel sizes. When the sender is the
      // local user, the rounded and square bottom corners swap sides.
      int topLeft = R.dimen.message_bubble_corners_radius;
      int bottomRight = R.dimen.message_bubble_corners_radius;
      int topRight = R.dimen.message_bubble_corners_radius;
      int bottomLeft = 0;
      
      String userId = activity.getDataService().localIdentity;
      boolean mine = message.getFirstAttachment().fullName.equals(userId);
      if (mine) {
        bottomLeft = topLeft;
        bottomRight = 0;
      }
      view.setCorners(topLeft, topRight, bottomRight, bottomLeft);
    }
    
  }
  
  // Both bind callbacks route to the typed binder
  public void b(Object o) {
    updateLocation((MessageAttachments) o);
  }
  
  @Override
  public void onBind(MessageAttachments message) {
    updateLocation((MessageAttachments) message);
  }
  
  @Override
  public final void finalize() {}
}
