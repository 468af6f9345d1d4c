package imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Disk side of BitmapCache: one PNG file per key. Images are staged by put and written by flush.
 */
public final class DiskCache {
    public final File directory;
    public final HashMap<String, Bitmap> staged = new HashMap<>();

    public DiskCache(File directory) {
        this.directory = directory;
    }

    public File fileFor(String key) {
        // Keys may hold characters that are not allowed in file names.
        return new File(directory, Integer.toHexString(key.hashCode()) + "_" + key.length() + ".png");
    }

    public synchronized void stage(String key, Bitmap bitmap) {
        staged.put(key, bitmap);
    }

    public synchronized Bitmap read(String key) {
        Bitmap bitmap = staged.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        File file = fileFor(key);
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /** Writes every staged image; the first failure is thrown after the others were tried. */
    public synchronized void flush() throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        IOException failure = null;
        for (Map.Entry<String, Bitmap> entry : staged.entrySet()) {
            try (FileOutputStream out = new FileOutputStream(fileFor(entry.getKey()))) {
                entry.getValue().compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                if (failure == null) {
                    failure = e;
                }
            }
        }
        staged.clear();
        if (failure != null) {
            throw failure;
        }
    }
}
