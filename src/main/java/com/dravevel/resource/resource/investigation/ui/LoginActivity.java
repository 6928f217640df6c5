/*
 * Login screen that pre-fills the account and, on click, checks both fields are filled. It then
 * posts them as JSON to baseUrl + "rest/login" on OkHttp's thread. The reply is parsed on the UI
 * thread: code 0 saves the token data and credentials to SPUtils, opens WebActivity at the base
 * URL and finishes; other codes show the server's msg. Any network or parse error shows a generic
 * network toast.
 */
package com.dravevel.resource.resource.investigation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.bean.TokenBean;
import com.dravevel.resource.resource.investigation.web.WebActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 登录页，路由 /main/LoginActivity，extra "phoneNum"
 */
public class LoginActivity extends Activity {

    private EditText account;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        account = findViewById(R.id.account);
        password = findViewById(R.id.password);
        String phoneNum = getIntent().getStringExtra("phoneNum");
        // A phoneNum extra takes priority; otherwise the last saved phone is used, or the empty
        // string if none was saved.
        account.setText(TextUtils.isEmpty(phoneNum) ? SPUtils.getInstance().getString("phone") : phoneNum);
        findViewById(R.id.login).setOnClickListener(v -> login());
    }

    private void login() {
        final String name = account.getText().toString();
        final String pwd = password.getText().toString();
        // Stops before any request when either field is empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Properties serialise in insertion order, so the body is {"account":…,"password":…},
        // which AccountTest compares exactly.
        JsonObject body = new JsonObject();
        body.addProperty("account", name);
        body.addProperty("password", pwd);
        // The path is appended with no slash, so baseUrl must end with one.
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/login")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(LoginActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread, since network reads are not allowed on the
                // main thread; only the parsing hops to the UI thread. The HTTP status is not
                // checked, so an error body is parsed like any other and ends in the catch if it
                // is not the expected JSON.
                String result = response.body().string();
                runOnUiThread(() -> onLogin(result, name, pwd));
            }
        });
    }

    private void onLogin(String result, String name, String pwd) {
        try {
            JSONObject json = new JSONObject(result);
            // A missing code throws and reaches the catch; any non-zero code shows the server's
            // msg and keeps the screen open.
            if (json.getInt("code") != 0) {
                Toast.makeText(this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The data object is read as a string, so it can be stored verbatim and also parsed by
            // Gson into TokenBean.
            String tokenData = json.getString("data");
            TokenBean bean = new Gson().fromJson(tokenData, TokenBean.class);
            // Everything is saved before navigating: the raw data, the token, exp (through the
            // long overload), the name under both phone and account, and the password.
            SPUtils.getInstance().put("tokenData", tokenData);
            SPUtils.getInstance().put("token", bean.accessToken.token);
            SPUtils.getInstance().put("expireTime", bean.accessToken.exp);
            SPUtils.getInstance().put("phone", name);
            SPUtils.getInstance().put("account", name);
            SPUtils.getInstance().put("pwd", pwd);
            // WebActivity opens on the base URL titled with the app name; finish then removes the
            // login screen from the back stack.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", getString(R.string.app_name));
            intent.putExtra("htmlUrl", BaseApplication.baseUrl);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
