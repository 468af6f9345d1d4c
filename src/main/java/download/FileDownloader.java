/*
 * A FileDownloader is built with the url, path and listener; start() runs run() on a new thread
 * that does the whole transfer once. run() checks the inputs, creates the parent folder, streams
 * the body into a sibling .part file, then moves it over the destination. Every listener call goes
 * through post(), which runs it on the main Looper or drops it when there is no listener.
 */
package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url into a file on a background thread. The listener hears the progress (in whole
 * percent, when the size is known), then the completion or the error, on the main thread. The file
 * is written under a temporary name and moved in place once complete, so a half-written file is
 * never taken for a downloaded one.
 */
public final class FileDownloader implements Runnable {
    public final Context context;
    public final String url;
    public final String destPath;
    public final DownloadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileDownloader(Context context, String url, String destPath, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.destPath = destPath;
        this.listener = listener;
    }

    /** Starts the download on its own thread. */
    public void start() {
        new Thread(this, "file-download").start();
    }

    /** The same as start(). */
    public void download() {
        start();
    }

    @Override
    public void run() {
        // An empty url or a null path fails here, before any connection is opened.
        if (url == null || url.isEmpty() || destPath == null) {
            post(() -> listener.onError("No url or destination"));
            return;
        }
        File destination = new File(destPath);
        File parent = destination.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            post(() -> listener.onError("Can't create " + parent));
            return;
        }
        // For /a/b.png the body goes to /a/b.png.part, so the rename below stays inside one
        // folder.
        File partial = new File(destPath + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // A status outside 200–299 is reported as, for example, "HTTP 404", and nothing is
            // written.
            if (code < 200 || code >= 300) {
                final String message = "HTTP " + code;
                post(() -> listener.onError(message));
                return;
            }
            // This is -1 when the server sends no length; no progress is posted then, only the
            // completion.
            long total = connection.getContentLengthLong();
            long received = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    received += read;
                    if (total > 0) {
                        // The long product avoids overflow, and the result rounds down: 4096 of
                        // 10000 bytes gives 40. Each percentage is posted only once.
                        final int percent = (int) (received * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(() -> listener.onUpdate(percent));
                        }
                    }
                }
            }
            // && binds before ||, so a destination that cannot be deleted is an error, and
            // otherwise the rename decides. The .part file is kept on this error.
            if (destination.exists() && !destination.delete() || !partial.renameTo(destination)) {
                post(() -> listener.onError("Can't move the file to " + destPath));
                return;
            }
            post(listener::onComplete);
        } catch (IOException e) {
            partial.delete();
            final String message = e.toString();
            post(() -> listener.onError(message));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(Runnable runnable) {
        if (listener != null) {
            mainHandler.post(runnable);
        }
    }
}
