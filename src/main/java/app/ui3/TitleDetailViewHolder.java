/*
 * RecyclerView row holder that finds a title view, a detail view and an image view, and gives both
 * text views the same color list and typeface. Row clicks are routed to a ClickDispatchListener
 * created with code 2, this holder and the given weak listener reference.
 */
package app.ui3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;

import app.service.ThemeStyler;
import app.ui4.Fonts;

import java.lang.ref.WeakReference;

public final class TitleDetailViewHolder extends RecyclerView.ViewHolder {
    public ProfileRecord boundItem;
    public final TextView titleView;
    public final TextView detailView;
    public final ImageView imageView;
    public static final int viewType = 0;

    public TitleDetailViewHolder(View itemView, WeakReference listenerRef) {
        super(itemView);
        Context context = itemView.getContext();
        // This holds a resolved color value, not a resource id. One ColorStateList built from it
        // is shared by both text views, with the pressed state at half alpha and all other states
        // at full color.
        int mainColorId = ContextCompat.getColor(context, R.color.black);
        ColorStateList stateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{ThemeStyler.halfAlpha(mainColorId), mainColorId});
        Typeface typeface = Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf");
        this.titleView = (TextView) itemView.findViewById(R.id.title_text_view);
        this.titleView.setTextColor(stateList);
        this.titleView.setTypeface(typeface);
        this.detailView = (TextView) itemView.findViewById(R.id.detail_text_view);
        this.detailView.setTextColor(stateList);
        this.detailView.setTypeface(typeface);
        this.imageView = (ImageView) itemView.findViewById(R.id.image_view);
        itemView.setOnClickListener(new ClickDispatchListener(2, this, listenerRef));
    }
}
