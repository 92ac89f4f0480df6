package com.lanmetra.thechurchapp.handlers.browser;

import android.net.MailTo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanmetra.thechurchapp.handlers.system.EmailHandler;
import com.lanmetra.util.AppUtil;

/**
 * Sends the page events of the browser's WebView to the fragment: tel: and mailto: links open the
 * dialer and the mail app, other links go through its link routing, a finished page updates the
 * fragment, and a load error shows a toast.
 */
class BrowserWebViewClient extends WebViewClient {

    final BrowserFragment owner;
    final BrowserFragment fragment;

    BrowserWebViewClient(BrowserFragment owner, BrowserFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        fragment.showLoadError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Checked before the fragment's routing, so tel: and mailto: links never reach it.
        // Returning true keeps the WebView from loading them itself.
        if (url.startsWith("tel:")) {
            AppUtil.callPhone(fragment.getActivity(), url);
            return true;
        }
        if (url.startsWith("mailto:")) {
            // The address, subject and body are taken from the link, and each is null when the
            // link lacks it.
            MailTo mailTo = MailTo.parse(url);
            EmailHandler email = new EmailHandler();
            email.address = mailTo.getTo();
            email.subject = mailTo.getSubject();
            email.body = mailTo.getBody();
            // Started from the fragment's activity, the same context the dialer call uses.
            email.navigate(fragment.getActivity());
            return true;
        }
        // True when the fragment opened the link elsewhere, or for any other lanmetra:// link,
        // which the WebView cannot load.
        return fragment.shouldOverrideUrl(view, url);
    }
}
