package imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.io.File;

/**
 * Process-wide cache of rendered map images (trip thumbnails, static maps), keyed by a string
 * such as BWTrip.smallMapImageCacheKey(). Images live in memory and are written to the disk cache
 * when it is flushed, so they survive a restart. Writers hold lock while they put and flush.
 */
public final class BitmapCache {
    public static BitmapCache instance;

    public final Object lock = new Object();
    public final LruCache<String, Bitmap> memory;
    /** Null when the app has no cache directory. */
    public final DiskCache diskCache;

    public BitmapCache(File directory) {
        // An eighth of the heap, counted in kilobytes.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        this.memory = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
        this.diskCache = directory != null ? new DiskCache(new File(directory, "map_images")) : null;
    }

    public static synchronized BitmapCache get(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context.getApplicationContext().getCacheDir());
        }
        return instance;
    }

    /** The image stored under key, from memory or else from disk; null on a miss. */
    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = memory.get(key);
        if (bitmap == null && diskCache != null) {
            bitmap = diskCache.read(key);
            if (bitmap != null) {
                memory.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /** Stores a bitmap drawable's image; it reaches the disk on the next flush. */
    public void put(String key, Drawable drawable) {
        if (key == null || !(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return;
        }
        synchronized (lock) {
            memory.put(key, bitmap);
            if (diskCache != null) {
                diskCache.stage(key, bitmap);
            }
        }
    }
}
