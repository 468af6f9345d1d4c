package preview;

import android.os.AsyncTask;

import app.content.RequestBuilder;
import app.ui4.InstanceRegistry;
import app.ui4.TimedEntry;

import com.mivaren.apis.util.TLDiag;

import org.jsoup.Jsoup;

import parsing.ContentParser;

import java.util.Collections;
import java.util.HashMap;

/**
 * Loads one link preview off the main thread for a link view's loader (a RequestBuilder of kind
 * 12, whose listener is the running task and whose source is the callback). A loaded preview goes
 * into the shared link cache, where the least recently shown entries leave once it is full, and
 * then to the callback, unless a newer load cancelled this one.
 */
public final class ListQueryTask extends AsyncTask<String, Void, TimedEntry> {
    public static final int MAX_CACHED_LINKS = 64;
    public static final int TIMEOUT_MILLIS = 15000;

    public interface Callback {
        void onLoaded(TimedEntry entry);
    }

    public final RequestBuilder loader;
    public final LinkContent content;
    public final ContentParser parser;

    public ListQueryTask(RequestBuilder loader, LinkContent content, ContentParser parser) {
        this.loader = loader;
        this.content = content;
        this.parser = parser != null ? parser : new ContentParser();
        // The meta tag reader checks the loader's task for cancellation while it scans.
        loader.listener = this;
    }

    @Override
    protected TimedEntry doInBackground(String... urls) {
        String url = urls[0];
        try {
            String finalUrl = RequestBuilder.resolveRedirects(url);
            if (finalUrl.isEmpty()) {
                finalUrl = url;
            }
            String html = Jsoup.connect(finalUrl).timeout(TIMEOUT_MILLIS).execute().body();
            LinkContent page = parser.parse(loader, finalUrl, html, content);
            return new TimedEntry(url, page.title, page.description, page.imageUrl);
        } catch (Exception e) {
            TLDiag.d("LinkPreview", "Could not load " + url + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(TimedEntry entry) {
        if (entry == null || isCancelled()) {
            return;
        }
        synchronized (InstanceRegistry.lock) {
            if (InstanceRegistry.instance == null) {
                InstanceRegistry.instance = new InstanceRegistry();
            }
            HashMap entries = InstanceRegistry.instance.entries;
            entries.put(entry.key, entry);
            while (entries.size() > MAX_CACHED_LINKS) {
                TimedEntry oldest = (TimedEntry) Collections.min(entries.values());
                entries.remove(oldest.key);
            }
        }
        if (loader.listener == this) {
            loader.listener = null;
        }
        Callback callback = (Callback) loader.source;
        if (callback != null) {
            callback.onLoaded(entry);
        }
    }
}
