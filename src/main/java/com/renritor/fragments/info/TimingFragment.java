/*
 * Shows a server-hosted web page inside a WebView, with the page name supplied by getPage so a
 * subclass can swap it. onCreate builds the ConnManager, onCreateView inflates the layout, and
 * onViewCreated wires the WebView and starts loading, so the connection checker already exists
 * when loading begins. The inner BrowserClient shares the progress bar with the fragment: it shows
 * the bar when a link is followed, hides it when a page finishes, and loads a bundled error page
 * when loading fails.
 */
package com.renritor.fragments.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renritor.R;
import com.renritor.utils.ConnManager;
import com.renritor.utils.Constants;

public class TimingFragment extends Fragment {
    /**
     * Both views are looked up in onViewCreated and stay null before then; BrowserClient reads
     * wv_progress.
     */
    WebView wv1;
    ProgressBar wv_progress;
    private ConnManager connManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connManager = new ConnManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.abc_timing_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wv1 = (WebView) view.findViewById(R.id.wv1);
        wv_progress = (ProgressBar) view.findViewById(R.id.wv_progress);
        wv1.setWebViewClient(new BrowserClient());
        wv1.getSettings().setLoadsImagesAutomatically(true);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // When offline nothing is loaded; the WebView stays blank and only a short toast appears.
        if (connManager.isNetworkAvailable()) {
            // With getPage() returning "timing", the query ends in ?page=timing under DOMAIN.
            wv1.loadUrl(Constants.DOMAIN + "/hellofood/assets/webview/?page=" + getPage());
        } else {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The web page this fragment shows; TermsFragment shows the terms page the same way.
     */
    protected String getPage() {
        return "timing";
    }

    private class BrowserClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            wv_progress.setVisibility(View.VISIBLE);
            // Loading the link here and returning true keeps navigation inside this same WebView
            // rather than leaving it to the default handling.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            wv_progress.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            wv_progress.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/www/404.html");
        }
    }
}
