package app.chat;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Disk cache of chat media. Each entry lives in directory/key/fileName; its metadata (CachedFile
 * JSON) is kept in the "attachment_cache" preferences under the key. Files are moved in on the
 * cache's own executor; when a new file would pass maxSize, the least recently used entries are
 * dropped first.
 */
public final class AttachmentCache {
    private static AttachmentCache instance;

    public final SharedPreferences preferences;
    public final File directory;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final long maxSize = 50L * 1024L * 1024L;
    public long currentSize;

    private AttachmentCache(Context context) {
        preferences = context.getSharedPreferences("attachment_cache", Context.MODE_PRIVATE);
        directory = new File(context.getCacheDir(), "attachments");
        directory.mkdirs();
        // The size of the cache is the sum of the sizes recorded for its entries.
        long size = 0L;
        for (Object value : preferences.getAll().values()) {
            CachedFile entry = value instanceof String ? CachedFile.fromJson((String) value) : null;
            if (entry != null) {
                size += entry.size;
            }
        }
        currentSize = size;
    }

    public static synchronized AttachmentCache getInstance(Context context) {
        if (instance == null) {
            instance = new AttachmentCache(context.getApplicationContext());
        }
        return instance;
    }

    /** The entry stored under key, or null. */
    public final CachedFile getCachedFile(String key) {
        if (key == null) {
            return null;
        }
        return CachedFile.fromJson(preferences.getString(key, null));
    }

    /** Deletes the entry's folder and metadata and takes its size off the total. */
    public final synchronized void remove(CachedFile entry) {
        deleteRecursive(new File(directory, entry.cacheName));
        preferences.edit().remove(entry.cacheName).apply();
        currentSize = Math.max(0L, currentSize - entry.size);
    }

    /**
     * Drops entries, least recently accessed first, until the cache holds at most maxBytes (0
     * empties it).
     */
    public static void trimToSize(AttachmentCache cache, long maxBytes) {
        List<CachedFile> entries = new ArrayList<>();
        for (Map.Entry<String, ?> item : cache.preferences.getAll().entrySet()) {
            CachedFile entry = item.getValue() instanceof String ? CachedFile.fromJson((String) item.getValue()) : null;
            if (entry != null) {
                entries.add(entry);
            } else {
                // Unreadable metadata is dropped with its folder.
                cache.preferences.edit().remove(item.getKey()).apply();
                deleteRecursive(new File(cache.directory, item.getKey()));
            }
        }
        Collections.sort(entries, new Comparator<CachedFile>() {
            @Override
            public int compare(CachedFile a, CachedFile b) {
                return Long.compare(a.accessedAt, b.accessedAt);
            }
        });
        for (CachedFile entry : entries) {
            if (cache.currentSize <= maxBytes) {
                break;
            }
            cache.remove(entry);
        }
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
