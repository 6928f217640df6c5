/*
 * Exercises login and device binding against the MockWebServer from AppTest. Replies are queued
 * with answer before each action and read back in order with take, because both server URLs point
 * at the same server. Because OkHttp answers on its own threads, await drains the main looper
 * until the UI-side result shows up. The checks cover stored preferences, the next started intent,
 * toasts and the exact paths, headers and bodies of requests.
 */
package com.dravevel.resource.resource.investigation.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.ui.LoginActivity;
import com.dravevel.resource.resource.investigation.utils.BindDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import okhttp3.mockwebserver.RecordedRequest;

public class AccountTest extends AppTest {

    /**
     * Fills both fields and clicks login; for non-empty input the request goes out asynchronously,
     * so callers must wait for its effects.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.account)).setText(account);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void goodPairStoresTokensAndOpensTheWorkbench() throws Exception {
        // The first queued reply answers the login POST with code 0 and token t1.
        answer("{\"code\":0,\"data\":{\"accessToken\":{\"token\":\"t1\",\"exp\":42}}}");
        Activity activity = login("13800000000", "pw");
        RecordedRequest request = take();
        assertEquals("/rest/login", request.getPath());
        // Exact match, so it depends on account being serialised before password.
        assertEquals("{\"account\":\"13800000000\",\"password\":\"pw\"}", request.getBody().readUtf8());
        // finish is called on the UI thread after the reply is parsed, so the preferences are
        // written by the time this returns.
        await(activity::isFinishing);
        assertEquals("t1", sp.getString("token"));
        assertTrue(sp.getString("tokenData").contains("\"t1\""));
        // Read directly because SPUtils only exposes string getters; exp 42 is stored as a long.
        assertEquals(42, app.getSharedPreferences("sp", Context.MODE_PRIVATE).getLong("expireTime", 0));
        assertEquals("13800000000", sp.getString("phone"));
        assertEquals("13800000000", sp.getString("account"));
        assertEquals("pw", sp.getString("pwd"));
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Equals the server root because setUp points baseUrl there and the login passes baseUrl
        // as htmlUrl.
        assertEquals(server.url("/").toString(), web.getStringExtra("htmlUrl"));
    }

    @Test
    public void emptyOrRefusedPairShowsTheReason() throws Exception {
        // Empty password: rejected locally, so the toast appears immediately and no request
        // reaches the server.
        login("13800000000", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        answer("{\"code\":1,\"msg\":\"账号或密码错误\"}");
        login("13800000000", "bad");
        // The refused reply's msg becomes the toast once the main looper runs the posted result.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginOutReturnsToLogin() {
        ARouter.getInstance().destroy();
        ARouter.init(app);
        sp.put("account", "13800000000");
        sp.put("phone", "13800000000");
        WebActivity activity = open("http://h/", null);
        // The asserts below expect loginOut to clear the stored account, start LoginActivity with
        // the saved phone as phoneNum, and finish the web page.
        bridge(activity).loginOut();
        assertEquals("", sp.getString("account"));
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13800000000", intent.getStringExtra("phoneNum"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bindsAndUnbindsTheDeviceWithTheOaToken() throws Exception {
        sp.put("phone", "13800000000");
        String id = JPushInterface.getRegistrationID(app);
        String push = "/app/x_jpush_assemble_control/jaxrs/device/";
        // Two replies are queued per action: one for the OA token request, one for the push server
        // call made with that token.
        answer("{\"code\":0,\"data\":{\"token\":\"oa1\"}}");
        answer("{\"code\":0}");
        BindDevice.INSTANCE.getOATokenToBindDevice();
        assertEquals("/oa/sso/token?account=13800000000", take().getPath());
        RecordedRequest bind = take();
        // The bind request carries the JPush registration id as deviceName and in the body, and
        // the OA token in x-token.
        assertEquals("POST " + push + "bind?deviceName=" + id + "&deviceType=android", bind.getMethod() + " " + bind.getPath());
        assertEquals("oa1", bind.getHeader("x-token"));
        assertTrue(bind.getBody().readUtf8().contains(id));

        answer("{\"code\":0,\"data\":{\"token\":\"oa2\"}}");
        answer("{\"code\":0}");
        BindDevice.INSTANCE.getOATokenToRemoveBind();
        // Discards the second token request; only the unbind call is checked.
        take();
        RecordedRequest unbind = take();
        assertEquals("DELETE " + push + "unbind/" + id + "/android", unbind.getMethod() + " " + unbind.getPath());
        assertEquals("oa2", unbind.getHeader("x-token"));
    }
}
