/*
 * Binds one attachment row: a preview image, a title and a delete icon, with clicks routed through
 * ActionClickListener using this holder and an action code, 0 for the preview and 1 for delete.
 */
package app.ui3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.R;
import com.talvolia.datamodel.BWAttachment;

import androidx.recyclerview.widget.RecyclerView;

public final class AttachmentViewHolder extends RecyclerView.ViewHolder {
    public final AttachmentAdapter adapter;
    public BWAttachment attachment;
    public final ImageView previewImageView;
    public final TextView titleView;

    public AttachmentViewHolder(AttachmentAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.titleView = (TextView) view.findViewById(R.id.title);
        ImageView imageView = (ImageView) view.findViewById(R.id.preview_image_view);
        this.previewImageView = imageView;
        imageView.setOnClickListener(new ActionClickListener(this, 0));
        ImageView imageView2 = (ImageView) view.findViewById(R.id.delete_image_view);
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so outside grid mode the icon keeps its space
        // but cannot be tapped.
        imageView2.setVisibility(adapter.isGrid ? 0 : 4);
        if (adapter.isGrid) {
            imageView2.setOnClickListener(new ActionClickListener(this, 1));
        }
    }
}
