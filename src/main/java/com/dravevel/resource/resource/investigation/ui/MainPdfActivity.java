/*
 * Shows a web page full screen in a JavaScript-enabled WebView, titled from the "mTitle" extra and
 * loading the "html" extra.
 */
package com.dravevel.resource.resource.investigation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 文档页面：extra "html" 为文档的页面地址，"mTitle" 为标题
 */
public class MainPdfActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("mTitle"));
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("html"));
    }
}
