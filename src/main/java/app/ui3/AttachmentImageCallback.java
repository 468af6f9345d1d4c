package app.ui3;

import android.util.Base64;

import app.ui4.EnabledChangeCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Receives the end of an attachment image resize (ImageResizeTask). A resized file is read, Base64
 * encoded and uploaded through MultiCallback; a failed resize reports the upload error instead.
 */
public final class AttachmentImageCallback implements EnabledChangeCallback {
    public final MediaSender sender;
    public final String path;
    public final String name;
    public final int mode;

    public AttachmentImageCallback(MediaSender sender, String path, String name, int mode) {
        this.sender = sender;
        this.path = path;
        this.name = name;
        this.mode = mode;
    }

    @Override
    public final void onEnabledChanged(boolean resized) {
        String data = resized ? readBase64(path) : null;
        // MultiCallback starts the upload only when told true; false shows the error toast.
        new MultiCallback(sender, name, data, mode).onEnabledChanged(data != null);
    }

    private static String readBase64(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            if (read != bytes.length) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
