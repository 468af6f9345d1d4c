/*
 * Shows attachments in a RecyclerView, each as a title and a square thumbnail. Image attachments
 * are fetched by URL through Picasso, then resized and center-cropped. Other kinds get a fixed
 * icon chosen by MIME type prefix. Sizes come in density-independent units and are converted to
 * pixels once in the constructor; onCreateViewHolder applies the square size to each new row, and
 * onBindViewHolder fills in the content for a position.
 */
package app.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import app.ui4.RoundedTransformation;

import com.talvolia.R;
import com.talvolia.datamodel.BWAttachment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public final class AttachmentAdapter extends RecyclerView.Adapter {
    public final AttachmentListener listener;

    public final Context context;
    public final boolean isGrid;
    public List<BWAttachment> attachments;
    public final int padding;
    public final int thumbnailSize;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder receives the adapter itself. The layout is inflated without a parent, and the
        // preview image is then forced to a square of thumbnailSize pixels.
        final AttachmentViewHolder holder = new AttachmentViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_attachment, null));
        View thumbView = holder.previewImageView;
        ViewGroup.LayoutParams lp = thumbView.getLayoutParams();
        lp.height = lp.width = this.thumbnailSize;
        thumbView.setLayoutParams(lp);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttachmentViewHolder viewHolder = (AttachmentViewHolder) holder;
        RequestCreator request;
        // The holder keeps the bound attachment so its own handlers can tell which item a row
        // shows.
        viewHolder.attachment = (BWAttachment) this.attachments.get(position);
        String url = viewHolder.attachment.getUrl();
        // If the URL is null or empty, the title and image are left as they were.
        if (url != null && !url.isEmpty()) {
            ImageView imageView = viewHolder.previewImageView;
            // Types are matched by prefix, so "image/png" and "image/jpeg" both take the Picasso
            // path, while "application/pdf" and "application/zip" each get their own icon. Any
            // other type falls through to the generic icon.
            if (viewHolder.attachment.getMimeType().startsWith("image/")) {
                viewHolder.titleView.setText(viewHolder.attachment.getTitle());
                request = Picasso.get().load(url);
                // The image is resized to thumbnailSize by thumbnailSize and center-cropped before
                // RoundedTransformation is applied with the padding value. The image placeholder
                // is shown until loading finishes.
                request.resize(this.thumbnailSize, this.thumbnailSize).centerCrop().transform(new RoundedTransformation(this.padding)).placeholder(R.drawable.ic_file_image).into(imageView);
            } else if (viewHolder.attachment.getMimeType().startsWith("audio/")) {
                viewHolder.titleView.setText(viewHolder.attachment.getTitle());
                imageView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_file_audio));
            } else if (viewHolder.attachment.getMimeType().startsWith("application/pdf")) {
                viewHolder.titleView.setText(viewHolder.attachment.getTitle());
                imageView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_file_pdf));
            } else if (viewHolder.attachment.getMimeType().startsWith("text/")) {
                viewHolder.titleView.setText(viewHolder.attachment.getTitle());
                imageView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_file_text));
            } else if (viewHolder.attachment.getMimeType().startsWith("application/zip")) {
                viewHolder.titleView.setText(viewHolder.attachment.getTitle());
                imageView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_file_zip));
            } else {
                viewHolder.titleView.setText(viewHolder.attachment.getTitle());
                imageView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_file_generic));
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.attachments.size();
    }

    public AttachmentAdapter(FragmentActivity activity, List<BWAttachment> attachments, boolean isGrid, int thumbnailSize, AttachmentListener listener) {
        this.context = activity;
        Resources r = activity.getResources();
        this.attachments = attachments;
        this.listener = listener;
        this.isGrid = isGrid;
        // density converts dp to px. For example, thumbnailSize 80 at density 2.0 gives 160 px,
        // and the 5 dp padding gives 10 px; fractions are cut off by the int cast.
        float scale = r.getDisplayMetrics().density;
        this.thumbnailSize = (int) (thumbnailSize * scale);
        this.padding = (int) (scale * 5.0f);
    }
}
