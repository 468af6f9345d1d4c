/*
 * Plain holder for a label TextView and an icon ImageView.
 */
package app.ui3;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder2 {
    public TextView label;
    public ImageView icon;
}
