/*
 * A compound view that shows a link preview: a bold title, the link's host and path, a description
 * and an image. loadLink either fills these fields from a link cache shared by every LinkView or
 * clears them and starts an asynchronous fetch whose result arrives through a callback into
 * setContent. setContentVisible switches between the preview fields and a disclosure icon. The
 * loader's listener field holds the running task, so a new load or finalize can cancel it.
 */
package com.talvolia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.R;
import com.squareup.picasso.Picasso;

import app.ui4.Fonts;
import app.ui4.InstanceRegistry;
import app.ui4.TimedEntry;
import app.content.RequestBuilder;
import parsing.ContentParser;
import preview.LinkContent;
import preview.ListQueryTask;

import java.net.URI;

public class LinkView extends LinearLayout {
    public View rootView;

    public RequestBuilder loader;
    public InstanceRegistry linkCache;

    // Controls
    public ImageView disclosureView;
    public ImageView imageView;
    public TextView titleView;
    public TextView urlView;
    public TextView descriptionView;

    public String url;

    public LinkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = View.inflate(context, R.layout.view_link, this);

        imageView = rootView.findViewById(R.id.iv_image);
        titleView = rootView.findViewById(R.id.tv_title);
        urlView = rootView.findViewById(R.id.tv_url);
        descriptionView = rootView.findViewById(R.id.tv_description);
        disclosureView = rootView.findViewById(R.id.iv_disclosure);

        Typeface regularTypeface = Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf");
        Typeface boldTypeface = Fonts.loadTypeface(context, "fonts/Lato-Bold.ttf");
        titleView.setTypeface(boldTypeface);
        urlView.setTypeface(regularTypeface);
        descriptionView.setTypeface(regularTypeface);

        // Shared link cache, created on first use
        InstanceRegistry registry;
        // The registry is created lazily inside the lock, so views built on different threads
        // still end up sharing one instance.
        synchronized (InstanceRegistry.lock) {
            if (InstanceRegistry.instance == null) {
                InstanceRegistry.instance = new InstanceRegistry();
            }
            registry = InstanceRegistry.instance;
        }
        linkCache = registry;

        loader = new RequestBuilder(12);
    }

    public final void loadLink(String uri, boolean contentAvailable) {
        // The field is set first because setContent, including the one run by a late fetch
        // callback, reads this field rather than the argument.
        url = uri;

        if (contentAvailable) {
            setContentVisible(true);

            // Look up link cache
            TimedEntry content = (TimedEntry) linkCache.entries.get(uri);
            if (content != null) {
                // A cache hit refreshes the entry's timestamp before it is shown.
                content.timestamp = System.currentTimeMillis();
            }

            if (content != null) {
                // Set content if cached
                setContent(content);
            } else {
                // Else set empty content not to make stale values visible
                setUrl(url);
                // Clearing the fields matters because views get reused, and without it the
                // previous link's title, text and image would stay visible until the fetch
                // returns.
                titleView.setText(null);
                descriptionView.setText(null);
                imageView.setImageDrawable(null);

                // Load url, cancelling a request that is still running
                LinkContent sourceContent = new LinkContent();
                // The callback is replaced on every load; the fetched response is shown through
                // setContent but is not written into linkCache here.
                loader.source = (ListQueryTask.Callback) response -> setContent(response);
                AsyncTask previousTask = (AsyncTask) loader.listener;
                // Cancelling the older task means only the most recent request keeps running for
                // this view.
                if (previousTask != null) {
                    previousTask.cancel(true);
                }
                // The new task is kept in loader.listener, so the next loadLink or finalize can
                // cancel it.
                loader.listener = new ListQueryTask(loader, sourceContent, (ContentParser) loader.extra).execute(url);
            }
        } else {
            // Without content, the preview fields are hidden and the disclosure icon is shown, but
            // the text is still reset so that only the URL line carries data.
            setContentVisible(false);

            // Set empty content not to make stale values visible
            setUrl(url);
            titleView.setText(null);
            descriptionView.setText(null);
            imageView.setImageDrawable(null);
        }
    }

    public final void setContentVisible(boolean contentVisible) {
        // The two visibilities are always opposite; urlView is not touched and stays as it is.
        int contentVisibility = contentVisible
                ? VISIBLE
                : GONE;
        int disclosureVisibility = contentVisible
                ? GONE
                : VISIBLE;

        titleView.setVisibility(contentVisibility);
        descriptionView.setVisibility(contentVisibility);
        imageView.setVisibility(contentVisibility);
        disclosureView.setVisibility(disclosureVisibility);
    }

    /**
     * Maps the entry's label to the title and its group to the description, and treats note as the
     * image location Picasso loads.
     */
    private void setContent(TimedEntry content) {
        // Update content in views
        setUrl(url);
        titleView.setText(content.label);
        descriptionView.setText(content.group);
        Picasso.get()
                .load(content.note)
                .into(imageView);
    }

    /**
     * For a hierarchical URI with host h and path /a/b the text becomes h/a/b, so the scheme,
     * port, query and fragment are dropped; input that cannot be parsed is shown as it is.
     */
    private void setUrl(String uriString) {
        try {
            URI uri = new URI(uriString);
            String domain = uri.getHost();
            urlView.setText(domain + uri.getPath());
        } catch (Exception e) {
            urlView.setText(uriString);
        }
    }

    @Override
    public final void finalize() {
        // Cancels a fetch that is still pending when the view is collected.
        AsyncTask task = (AsyncTask) loader.listener;
        if (task != null) {
            task.cancel(true);
        }
    }

}
