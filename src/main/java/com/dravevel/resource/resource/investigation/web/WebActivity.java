/*
 * Hosts an H5 page in a JavaScript-enabled WebView with DOM storage. It exposes a RequestHtmlData
 * bridge as the JavaScript object "android", wiring its callbacks to title changes, closing the
 * page, token refreshes, dialling, launching other apps, reloading and showing raw HTML. The URL
 * comes from the "htmlUrl" extra, with the "params" extra appended as a query string when present.
 */
package com.dravevel.resource.resource.investigation.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dravevel.resource.resource.investigation.utils.BindDevice;

/**
 * H5页面：extra "title"、"htmlUrl"、"params"
 */
public class WebActivity extends Activity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        // Looks up the platform's status bar height resource; when it is not found the id is 0 and
        // 0 is passed.
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // JavaScript bridge calls arrive off the UI thread, so callbacks that touch views or the
        // title are posted with runOnUiThread.
        RequestHtmlData requestHtmlData = new RequestHtmlData(statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0)
                .setOnGetWebTitle(title -> runOnUiThread(() -> setTitle(title)))
                .setOnWebGoBack(this::finish)
                .setOnWebViewRefresh(() -> RequestHtmlData.getH5Token(0))
                .setOnWebViewRefreshHG(BindDevice.INSTANCE::refreshToken)
                .setOnWebViewCallPhone(phone -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))))
                .setOnWebGoToWeiXin(() -> openApp("com.tencent.mm", "微信"))
                .setOnWebGoToDouYin(title -> openApp("com.ss.android.ugc.aweme", "抖音"))
                .setOnWebRefresh(() -> runOnUiThread(webView::reload))
                .setOnWebShowHtml(html -> runOnUiThread(() -> webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)));
        // Pages reach the bridge as window.android; AppTest reads it back under the same name.
        webView.addJavascriptInterface(requestHtmlData, "android");

        String url = getIntent().getStringExtra("htmlUrl");
        String params = getIntent().getStringExtra("params");
        if (!TextUtils.isEmpty(params)) {
            url += (url.contains("?") ? "&" : "?") + params;
        }
        webView.loadUrl(url);
    }

    /**
     * When the package has no launch intent, a toast on the UI thread says the app is not
     * installed.
     */
    private void openApp(String packageName, String appName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            runOnUiThread(() -> Toast.makeText(this, "未安装" + appName, Toast.LENGTH_SHORT).show());
        } else {
            startActivity(intent);
        }
    }
}
