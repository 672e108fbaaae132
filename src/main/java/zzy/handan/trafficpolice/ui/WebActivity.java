/*
 * Builds a screen around a single WebView. create() takes the title and address from the starting
 * Intent and loads the address in place. A non-empty "url" extra wins; otherwise the serialized
 * PoliceInfo's url field is used, and with neither nothing is loaded.
 */
package zzy.handan.trafficpolice.ui;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.PoliceInfo;
import zzy.handan.trafficpolice.root.RootActivity;

/**
 * Shows the Intent's "url" (or the url of its "object" PoliceInfo) under the Intent's "title".
 */
public class WebActivity extends RootActivity {

    @Override
    public int setContentView() {
        return R.layout.activity_web;
    }

    @Override
    public void create() {
        setCanBack(true);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("url");
        PoliceInfo info = (PoliceInfo) getIntent().getSerializableExtra("object");
        if (TextUtils.isEmpty(url) && info != null) {
            url = info.url;
        }
        WebView webView = (WebView) findViewById(R.id.web_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
