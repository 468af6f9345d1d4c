package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

/**
 * Stands in for ChatKit's {@code commons.ImageLoader} (the library is served by no registry): the
 * app's hook that puts an image (avatar, dialog photo, message image) into an ImageView.
 */
public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
