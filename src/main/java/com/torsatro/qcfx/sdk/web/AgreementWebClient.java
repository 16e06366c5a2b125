package com.torsatro.qcfx.sdk.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * http and https links stay in the page; any other scheme (tel:, mailto:, an app's own) is handed
 * to the activity as ACTION_VIEW.
 */
public class AgreementWebClient extends WebViewClient {
    public final Activity activity;

    public AgreementWebClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.d("QCFX_LOG", "no app for " + url);
        }
        return true;
    }
}
