/*
 * Base for the Robolectric tests. Before each test, the server starts and both server URLs are set
 * to its root, and after each test it is shut down. An EventBus subscriber on Object collects
 * events posted during a test; with EventBus's default event inheritance it receives every posted
 * type. The helpers queue replies, take recorded requests, open WebActivity, fetch its "android"
 * bridge and pump the main looper.
 */
package com.dravevel.resource.resource.investigation.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Points the app at a MockWebServer, opens WebActivity and hands its bridge to the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();
    protected final List<Object> events = new ArrayList<>();
    protected Application app;
    /**
     * SPUtils resolves its file lazily, so grabbing the instance before the application is set up
     * is fine.
     */
    protected SPUtils sp = SPUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Overrides the static URLs before any activity is built, since LoginActivity reads
        // baseUrl only when the user clicks.
        BaseApplication.baseUrl = BaseApplication.pushUrl = server.url("/").toString();
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    protected <T extends WebActivity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected WebActivity open(String htmlUrl, String params) {
        return open(WebActivity.class, new Intent(app, WebActivity.class).putExtra("htmlUrl", htmlUrl).putExtra("params", params));
    }

    /**
     * Reads back the object WebActivity registered under "android" through Robolectric's WebView
     * shadow.
     */
    protected RequestHtmlData bridge(WebActivity activity) {
        return (RequestHtmlData) shadowOf(activity.webView).getJavascriptInterface("android");
    }

    /**
     * Replies are served in the order they were queued, one per request.
     */
    protected void answer(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    protected RecordedRequest take() throws InterruptedException {
        // Waits up to five seconds and returns null if no request arrived.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    protected Intent nextStarted() {
        // Pops the oldest activity start recorded by Robolectric, or null if there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, for what OkHttp's threads hand back. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // Checks once before sleeping, then runs up to 250 rounds of a 20 ms sleep plus a
        // main-looper drain, about five seconds in all, and fails the test if the condition never
        // held.
        boolean done = condition.getAsBoolean();
        for (int i = 0; i < 250 && !done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            done = condition.getAsBoolean();
        }
        assertTrue(done);
    }
}
