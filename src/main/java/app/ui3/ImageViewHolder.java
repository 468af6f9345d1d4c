/*
 * Row holder for comments that also keeps a reference to one image view.
 */
package app.ui3;

import android.widget.ImageView;

public final class ImageViewHolder extends CommentItemBase {
	public ImageView imageView;
}
