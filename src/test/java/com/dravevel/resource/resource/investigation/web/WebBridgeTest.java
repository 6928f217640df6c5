/*
 * Drives RequestHtmlData, the bridge that WebActivity exposes to its pages, and checks each call
 * by a visible effect rather than by its return value alone. Those effects are stored preferences,
 * requests seen by the mock server, started intents, toasts, dialogs, posted events and WebView
 * loads. Token calls are checked against the path and Bearer header they send and the value they
 * keep in sp. The tests share sp and the events list, so an event index asserted in a test depends
 * on how many events that test posted earlier.
 */
package com.dravevel.resource.resource.investigation.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dravevel.provider.bean.UndateVersionEvent;
import com.dravevel.resource.resource.investigation.bean.OaRefreshEvent;
import com.dravevel.resource.resource.investigation.bean.RefreshEvent;
import com.dravevel.resource.resource.investigation.ui.MainPdfActivity;
import com.dravevel.resource.resource.investigation.ui.PlayerActivity;
import com.dravevel.resource.resource.investigation.view.PictureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import okhttp3.mockwebserver.RecordedRequest;

public class WebBridgeTest extends AppTest {

    @Test
    public void loadsPageWithParamsAndAnswersTokens() {
        sp.put("token", "hg");
        sp.put("tokenw", "zsg");
        sp.put("usertoken", "user");
        sp.put("extend", "region");
        WebActivity activity = open("http://h/page?a=1", "b=2");
        // The params argument is joined with "&" because the URL already carries a query, so "a=1"
        // and "b=2" give "a=1&b=2".
        assertEquals("http://h/page?a=1&b=2", shadowOf(activity.webView).getLastLoadedUrl());
        RequestHtmlData bridge = bridge(activity);
        assertEquals("hg", bridge.getHGToken());
        assertEquals("zsg", bridge.getZSGToken());
        assertEquals("user", bridge.getUserToken());
        assertEquals("region", bridge.getRegion());
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The expected height is the platform's "status_bar_height" dimension, looked up by name
        // in the android package.
        assertEquals(activity.getResources().getDimensionPixelSize(id), RequestHtmlData.getStatusBarHeight());
    }

    @Test
    public void refreshTokenStoresTheTokenOnlyForCodeZero() throws Exception {
        sp.put("token", "hg");
        RequestHtmlData bridge = bridge(open("http://h/", null));
        answer("{\"code\":0,\"data\":{\"token\":\"w1\"}}");
        bridge.refreshToken();
        RecordedRequest request = take();
        assertEquals("/rest/workbench/apply/token", request.getPath());
        assertEquals("Bearer hg", request.getHeader("Authorization"));
        // A code-0 answer stores data.token under "tokenw"; the stored "token" value was sent as
        // the Bearer credential.
        assertEquals("w1", sp.getString("tokenw"));

        answer("{\"code\":401,\"msg\":\"expired\"}");
        bridge.refreshToken();
        take();
        // A non-zero code still sends the request, which take consumes, but "tokenw" keeps the
        // earlier w1.
        assertEquals("w1", sp.getString("tokenw"));

        answer("{\"code\":0,\"data\":{\"token\":\"w2\"}}");
        // getH5Token returns the token of a code-0 answer directly, here w2.
        assertEquals("w2", RequestHtmlData.getH5Token(0));
    }

    @Test
    public void refreshHGTokenStoresTheNewToken() throws Exception {
        sp.put("token", "old");
        answer("{\"code\":0,\"data\":{\"accessToken\":{\"token\":\"new\",\"exp\":99}}}");
        bridge(open("http://h/", null)).refreshHGToken();
        RecordedRequest request = take();
        assertEquals("POST /rest/refresh", request.getMethod() + " " + request.getPath());
        assertEquals("Bearer old", request.getHeader("Authorization"));
        // Polled because the new token is written after the answer arrives rather than before
        // refreshHGToken returns. The whole token object is also expected under "tokenData", and
        // its exp of 99 as a long "expireTime" in the "sp" preferences file.
        await(() -> "new".equals(sp.getString("token")));
        assertTrue(sp.getString("tokenData").contains("\"new\""));
        assertEquals(99, app.getSharedPreferences("sp", Context.MODE_PRIVATE).getLong("expireTime", 0));
    }

    @Test
    public void keepsUserInfor() {
        RequestHtmlData bridge = bridge(open("http://h/", null));
        bridge.saveUserInfor("{\"name\":\"n\"}");
        assertEquals("{\"name\":\"n\"}", bridge.getUserInfor());
    }

    @Test
    public void pageControl() {
        WebActivity activity = open("http://h/", null);
        RequestHtmlData bridge = bridge(activity);
        bridge.setWebTitle("标题");
        assertEquals("标题", activity.getTitle());
        bridge.webReload();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        bridge.show("<p>hi</p>");
        assertEquals("<p>hi</p>", shadowOf(activity.webView).getLastLoadDataWithBaseURL().data);
        bridge.selCanRefresh(true);
        // Index 0 is the first event posted in this test.
        assertTrue(((RefreshEvent) events.get(0)).isRefresh);
        bridge.goBack();
        assertTrue(activity.isFinishing());

        WebActivity other = open("http://h/", null);
        bridge(other).goBackOA();
        assertTrue(other.isFinishing());
        // Index 1, because the RefreshEvent from selCanRefresh already holds index 0.
        assertTrue(((OaRefreshEvent) events.get(1)).refresh);
    }

    @Test
    public void opensNewPages() {
        RequestHtmlData bridge = bridge(open("http://h/", null));
        // href2app is static, so it opens the next page without a bridge instance, using the
        // default title "掌上管".
        RequestHtmlData.href2app("http://h/next", "x=1");
        Intent intent = nextStarted();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("掌上管", intent.getStringExtra("title"));
        assertEquals("http://h/next", intent.getStringExtra("htmlUrl"));
        assertEquals("x=1", intent.getStringExtra("params"));

        sp.put("region", "fz");
        bridge.openNewWebActivity(false, "http://h/four", "四");
        intent = nextStarted();
        WebActivity4 four = open(WebActivity4.class, intent);
        assertFalse(four.getActionBar().isShowing());
        assertEquals("四", four.getTitle());
        // With false, the page opens in WebActivity4 with its action bar hidden. The stored region
        // "fz" is appended with "?" because this URL has no query yet.
        assertEquals("http://h/four?region=fz", shadowOf(four.webView).getLastLoadedUrl());
    }

    @Test
    public void dialsAndReportsMissingWeChat() {
        WebActivity activity = open("http://h/", null);
        bridge(activity).callPhone("123");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:123", dial.getDataString());
        bridge(activity).gotoWX();
        // No WeChat app is installed in the test environment, so gotoWX only shows this toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareDialogSendsTheText() {
        WebActivity activity = open("http://h/", null);
        bridge(activity).share("http://h/s?id=1", "题", "内容");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued on the main looper, so the chooser intent has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the title, a newline, the content and a newline, and it ends with the
        // link plus "&oa=fujian". The "&" is used because the link already has "?id=1".
        assertTrue(text, text.startsWith("题\n内容\n") && text.endsWith("http://h/s?id=1&oa=fujian"));

        bridge(activity).shareHtml("http://h/s", "题", "内容", "http://h/i.png");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        text = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // For shareHtml, the text ends with the page link followed by the image link on its own
        // line, with nothing appended to either.
        assertTrue(text, text.endsWith("http://h/s\nhttp://h/i.png"));
    }

    @Test
    public void opensVideoAndPdfWhenOnline() {
        RequestHtmlData bridge = bridge(open("http://h/", null));
        bridge.video("http://h/v.mp4");
        Intent intent = nextStarted();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://h/v.mp4", intent.getStringExtra("url"));
        bridge.openPdfView("http://h/doc", "http://h/doc.pdf", "文档");
        intent = nextStarted();
        assertEquals(MainPdfActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://h/doc", intent.getStringExtra("html"));

        // A null active network makes the device look offline, so the two-argument openPdfView
        // shows the toast and starts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bridge.openPdfView("http://h/doc", "文档");
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void viewImageStartsPictureActivity() {
        RequestHtmlData bridge = bridge(open("http://h/", null));
        bridge.viewImage(1, "http://h/a.png,http://h/b.png");
        Intent intent = nextStarted();
        assertEquals(PictureActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(1, intent.getIntExtra("position", 0));
        // The comma-separated string is split into the image list, and the index of the image to
        // show is passed on as "position".
        assertEquals(Arrays.asList("http://h/a.png", "http://h/b.png"), intent.getStringArrayListExtra("imgList"));
        bridge.viewImage(null, "");
        // A null position with an empty list starts no activity.
        assertNull(nextStarted());
    }

    @Test
    public void versionAndStorage() throws Exception {
        RequestHtmlData bridge = bridge(open("http://h/", null));
        bridge.undataVerson();
        assertTrue(events.get(0) instanceof UndateVersionEvent);
        assertEquals("1.1.0", bridge.getVersonCode());

        assertEquals("0.00MB", bridge.getLocalStorage());
        new File(app.getCacheDir(), "sub").mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(app.getCacheDir(), "sub/big"), "rw")) {
            // 1310720 bytes is 1.25 × 1048576, so the size is reported in MB with two decimals.
            // The file sits in a subfolder, which shows that the count descends into folders.
            file.setLength(1310720);
        }
        assertEquals("1.25MB", bridge.getLocalStorage());
        bridge.clearAllStorage();
        assertEquals("0.00MB", bridge.getLocalStorage());
        // Clearing removes the subfolder itself, not just the files in it, which leaves the cache
        // directory empty.
        assertEquals(0, app.getCacheDir().list().length);
    }
}
