/*
 * Builds a WebView in code as the fragment's whole view, and loads the WhatsApp Web page with
 * scripts and DOM storage turned on and a desktop browser identity.
 */
package com.velrabex.statussaver.whatswebscan.directchat.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * WhatsApp Web in a WebView. The site turns phones away, so the WebView passes for a desktop
 * browser.
 */
public class WhatsWebFragment extends Fragment {
    public static final String URL = "https://web.whatsapp.com/";
    /**
     * Sent in place of the WebView's own agent string on every request.
     */
    public static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage gives the page local storage, which a WebView has turned off by default.
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(DESKTOP_USER_AGENT);
        // A plain client keeps followed links inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URL);
        return webView;
    }
}
