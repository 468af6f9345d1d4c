/*
 * Shows a web page in a WebView, with a loading indicator driven by ProgressWebViewClient; the URL
 * comes from the "webViewUrl" argument.
 */
package app.ui3;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.service.ServiceFactory;

import com.talvolia.R;

public class WebViewFragment extends BaseFragment {
    public ProgressBar loadingIndicator;

    @Override
    public final int getLayoutId() {
        return R.layout.tl_fragment_webview;
    }

    @Override
    public final void bindViews(ServiceFactory serviceFactory, View rootView) {
        WebView webView = (WebView) rootView.findViewById(R.id.web_view);
        this.loadingIndicator = (ProgressBar) rootView.findViewById(R.id.av_loading_indicator);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client toggles loadingIndicator, so that field is assigned above before any page can
        // load.
        webView.setWebViewClient(new ProgressWebViewClient(this));
        String url = null;
        if (getArguments() != null) {
            url = getArguments().getString("webViewUrl");
        }
        // With no arguments or no URL, nothing is loaded and the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
