/*
 * Mirrors page loading in a WebViewFragment's progress bar, showing it when a page starts and
 * hiding it when the page finishes, and keeps navigation inside the same WebView.
 */
package app.ui3;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ProgressWebViewClient extends WebViewClient {
    public final WebViewFragment fragment;

    @Override
    public void onPageFinished(WebView view, String url) {
        // INVISIBLE hides the bar but keeps its space in the layout, unlike GONE.
        fragment.loadingIndicator.setVisibility(View.INVISIBLE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        request.getUrl();
        // Always load in the current web view
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This overload is the one used on older platform versions; returning false again leaves
        // loading to the WebView itself.
        Uri.parse(url);
        return false;
    }

    public ProgressWebViewClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }
}
