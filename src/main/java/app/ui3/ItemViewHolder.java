/*
 * Holds the title TextView and icon ImageView of one list item.
 */
package app.ui3;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {

    public TextView titleView;
    public ImageView iconView;
}
