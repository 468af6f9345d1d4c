/*
 * Holds one workspace row's views. It finds the logo, icon and text views and gives the text the
 * Lato Bold typeface. It also loads the check drawable that the adapter shows for the current
 * workspace and attaches a ClickDispatchListener built with this holder and the weak listener
 * reference.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui4.Fonts;
import com.talvolia.R;
import com.talvolia.datamodel.BWWorkspace;
import app.compat.ColorResolver;
import app.compat.DrawableLoader;

import java.lang.ref.WeakReference;

public final class WorkspaceViewHolder extends RecyclerView.ViewHolder {

    public static final int DEFAULT_TYPE = 0;

    public final ImageView logoView;
    public final ImageView iconView;
    public final TextView textView;
    public final Drawable checkIcon;

    /**
     * Set by WorkspaceAdapter on each bind, and null until the first bind.
     */
    public BWWorkspace workspace;

    public WorkspaceViewHolder(View itemView, WeakReference listener) {
        super(itemView);
        // The font and the check drawable are both loaded through the application context rather
        // than the row view's context.
        Context appContext = itemView.getContext().getApplicationContext();
        Typeface typeface = Fonts.loadTypeface(appContext, "fonts/Lato-Bold.ttf");

        logoView = itemView.findViewById(R.id.logo_image_view);
        iconView = itemView.findViewById(R.id.icon_image_view);

        textView = itemView.findViewById(R.id.text_view);
        textView.setTypeface(typeface);

        Object lock = ColorResolver.LOCK;
        checkIcon = DrawableLoader.getDrawable(appContext, R.drawable.check_black);

        itemView.setOnClickListener(new ClickDispatchListener(4, this, listener));
    }
}
