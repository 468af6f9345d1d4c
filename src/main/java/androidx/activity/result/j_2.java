package androidx.activity.result;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui3.TextRowFragment;
import images.ImageLoadListener;

/**
 * The URL icon of a text row (TextRowFragment): the image request hands the bitmap over on its
 * worker thread; the row's ImageView then shows it on the UI thread, sized from the row's height
 * and width dimension resources. With no bitmap the icon place stays empty.
 */
public final class j_2 implements ImageLoadListener {
    public final TextRowFragment fragment;
    public final ImageView imageView;
    public final int heightDimenId;
    public final int widthDimenId;

    public j_2(TextRowFragment fragment, ImageView imageView, int heightDimenId, int widthDimenId) {
        this.fragment = fragment;
        this.imageView = imageView;
        this.heightDimenId = heightDimenId;
        this.widthDimenId = widthDimenId;
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap) {
        fragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Dimension resource ids are converted to pixels and truncated to int, as for
                // the drawable icons.
                params.height = (int) fragment.getResources().getDimension(heightDimenId);
                params.width = (int) fragment.getResources().getDimension(widthDimenId);
                imageView.setLayoutParams(params);
                imageView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onImageFailed() {
        fragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                imageView.setVisibility(View.INVISIBLE);
            }
        });
    }
}
