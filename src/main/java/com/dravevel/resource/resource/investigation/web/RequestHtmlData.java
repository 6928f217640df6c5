/*
 * Bridges JavaScript running in a WebView to native app behaviour through methods marked
 * @JavascriptInterface that page scripts call by name. Many of them read or write values through
 * SPUtils, forward the call to a listener the hosting screen registered with the chainable
 * setters, post an EventBus event, or start an activity from the application context. The download
 * methods take a file name from the URL's last path segment and pass the work to Download together
 * with a Handler. Each of those handlers logs a start on message 0, reports success on 1 and
 * failure on 2, and saveFileLocal also handles 100 to update a progress dialog. The status bar
 * height, the last derived file name, the toast flag, the dialog and the current WebView are
 * static, so every instance shares them. getH5Token blocks on a network call and stores the token
 * it receives, which getZSGToken later returns.
 */
package com.dravevel.resource.resource.investigation.web;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravevel.baselib.base.AppManager;
import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.NetWorkUtils;
import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.provider.bean.UndateLoadingEvent;
import com.dravevel.provider.bean.UndateVersionEvent;
import com.dravevel.provider.utils.TimeUtils;
import com.dravevel.resource.resource.investigation.base.MyApplication;
import com.dravevel.resource.resource.investigation.bean.OaRefreshEvent;
import com.dravevel.resource.resource.investigation.bean.RefreshEvent;
import com.dravevel.resource.resource.investigation.download.net.Download;
import com.dravevel.resource.resource.investigation.newjava.ActivityUtils;
import com.dravevel.resource.resource.investigation.newjava.ClearUtils;
import com.dravevel.resource.resource.investigation.newutils.ShareUtils;
import com.dravevel.resource.resource.investigation.ui.MainPdfActivity;
import com.dravevel.resource.resource.investigation.ui.PlayerActivity;
import com.dravevel.resource.resource.investigation.utils.MUtils;
import com.dravevel.resource.resource.investigation.utils.ShowLoadiongUtils;
import com.dravevel.resource.resource.investigation.view.PictureActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youth.banner.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import timber.log.Timber;

public class RequestHtmlData {


    /**
     * Static, so the value given to the int constructor is seen by every instance and by
     * getStatusBarHeight; it stays 0 until that constructor has run once.
     */
    static int statusHeight;
    /**
     * Shared by all download methods and overwritten by each call; saveFileLocal and loadFileLocal
     * copy it into a final local so their handler opens the name from its own call.
     */
    static String nameStr = "";
    /**
     * JSON text for a result with a total of 0 and an empty rows array.
     */
    private static String errorData = "{" +
            "\"total\":0," +
            "\"rows\":[" +
            "]" +
            "}";

    //接口回调
    OnGetWebTitle onGetWebTitle;
    /**
     * Each listener field starts null and is set only through its setter; every bridge method that
     * uses one checks for null first, so a page calling an action the host did not register does
     * nothing.
     */
    OnWebGoBack onWebGoBack;
    OnWebViewRefresh onWebViewRefresh;
    OnWebViewRefreshHG onWebViewRefreshHG;
    OnWebCallPhone onWebCallPhone;
    OnWebGoToWeiXin onWebGoToWeiXin;
    OnWebGoToDouYin onWebGoToDouYin;
    OnWebUserCenter onWebUserCenter;
    OnWebScan onWebScan;
    OnWebRefresh onWebRefresh;
    OnWebShowHtml onWebShowHtml;
    OnWebCanRefresh onWebCanRefresh;
    /**
     * Shared across instances; hideDialog dismisses it only when one has been assigned.
     */
    public static AlertDialog alertDialog;
    public static WebView currentWebView;

    /**
     * Leaves the shared status height as it was, so a height set by an earlier instance still
     * applies.
     */
    public RequestHtmlData() {
    }

    /**
     * Writes the static field, so the new height applies to every instance, not just this one.
     */
    public RequestHtmlData(int statusHeight) {
        RequestHtmlData.statusHeight = statusHeight;
    }

    private static void hideDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Each setter returns this so the host can chain registrations, for example new
     * RequestHtmlData(h).setOnGetWebTitle(a).setOnWebGoBack(b).
     */
    public RequestHtmlData setOnGetWebTitle(OnGetWebTitle onGetWebTitle) {
        this.onGetWebTitle = onGetWebTitle;
        return this;
    }

    public RequestHtmlData setOnWebGoBack(OnWebGoBack onWebGoBack) {
        this.onWebGoBack = onWebGoBack;
        return this;
    }

    public RequestHtmlData setOnWebViewRefresh(OnWebViewRefresh onWebViewRefresh) {
        this.onWebViewRefresh = onWebViewRefresh;
        return this;
    }

    public RequestHtmlData setOnWebViewRefreshHG(OnWebViewRefreshHG onWebViewRefreshHG) {
        this.onWebViewRefreshHG = onWebViewRefreshHG;
        return this;
    }

    public RequestHtmlData setOnWebViewCallPhone(OnWebCallPhone onWebViewCallPhone) {
        this.onWebCallPhone = onWebViewCallPhone;
        return this;
    }

    public RequestHtmlData setOnWebGoToWeiXin(OnWebGoToWeiXin onWebGoToWeiXin) {
        this.onWebGoToWeiXin = onWebGoToWeiXin;
        return this;
    }

    public RequestHtmlData setOnWebGoToDouYin(OnWebGoToDouYin onWebGoToDouYin) {
        this.onWebGoToDouYin = onWebGoToDouYin;
        return this;
    }

    public RequestHtmlData setOnWebUserCenter(OnWebUserCenter onWebUserCenter) {
        this.onWebUserCenter = onWebUserCenter;
        return this;
    }

    public RequestHtmlData setOnWebScan(OnWebScan onWebScan) {
        this.onWebScan = onWebScan;
        return this;
    }

    public RequestHtmlData setOnWebRefresh(OnWebRefresh onWebRefresh) {
        this.onWebRefresh = onWebRefresh;
        return this;
    }

    public RequestHtmlData setOnWebShowHtml(OnWebShowHtml onWebShowHtml) {
        this.onWebShowHtml = onWebShowHtml;
        return this;
    }


    @JavascriptInterface
    public void goBack() {
        if (onWebGoBack != null) {
            onWebGoBack.goBack();
        }

    }

    /**
     * 退出OA，返回大厅
     */
    @JavascriptInterface
    public void goBackOA() {
        // Same back navigation as goBack, followed by an event for other screens.
        if (onWebGoBack != null) {
            onWebGoBack.goBack();
        }

        // Posted whether or not a back listener is set, so subscribers hear about the exit even
        // when this page has no back handler.
        EventBus.getDefault().post(new OaRefreshEvent(true));

    }

    @JavascriptInterface
    public String getSpField(String key) {
        // The key is ignored; the result is an empty string for any input.
        return "";
    }

    /**
     * 获取区域属性
     */
    @JavascriptInterface
    public String getRegion() {

        // The region comes from the stored "extend" entry, while openNewWebActivity reads a
        // separate "region" entry.
        return SPUtils.getInstance().getString("extend");


    }

    @JavascriptInterface
    public void goPayController(String payInfo, int code) {

    }

    /**
     * 跳转只能H5页面
     *
     * @param url
     */
    @JavascriptInterface
    public static void href2app(String url, String params) {
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK because
        // that context has no task of its own; url and params pass through unchanged as the
        // htmlUrl and params extras, and the title is fixed.
        System.out.println("12");
        Intent intent = new Intent(MyApplication.context, WebActivity.class);
        intent.putExtra("title", "掌上管");
        intent.putExtra("htmlUrl", url);
        intent.putExtra("params", params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);

    }

    @JavascriptInterface
    public void setWebTitle(String title) {
        if (onGetWebTitle != null) {
            onGetWebTitle.setTitle(title);
        }

    }

    /**
     * 状态栏高度
     */
    @JavascriptInterface
    public static int getStatusBarHeight() {

        // Returns the shared height, 0 if no instance was built with the int constructor.
        return statusHeight;


    }


    /**
     * 获取掌上管token
     */
    @JavascriptInterface
    public static String getZSGToken() {

        // Reads the "tokenw" entry, the same entry getH5Token writes after a successful request.
        return SPUtils.getInstance().getString("tokenw");


    }

    /**
     * 刷新掌上管token
     */
    @JavascriptInterface
    public void refreshToken() {

        if (onWebViewRefresh != null) {
            onWebViewRefresh.refreshToken();
        }


    }

    /**
     * 获取HGtoken
     */
    @JavascriptInterface
    public static String getHGToken() {

        // Reads the "token" entry, which getH5Token also sends as its Bearer credential.
        return SPUtils.getInstance().getString("token");


    }

    @JavascriptInterface
    public static String getUserToken() {

        return SPUtils.getInstance().getString("usertoken");


    }

    /**
     * 刷新HGtoken
     */
    @JavascriptInterface
    public void refreshHGToken() {

        // Like refreshToken, the work is left to the host's listener; nothing is returned to the
        // page.
        if (onWebViewRefreshHG != null) {
            onWebViewRefreshHG.refreshHGToken();
        }


    }






    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void callPhone(String phone) {

        // The number is passed to the listener as given, with no checks here.
        if (onWebCallPhone != null) {
            onWebCallPhone.onWebCallPhone(phone);
        }

    }

    /**
     * 跳转微信
     */
    @JavascriptInterface
    public void gotoWX() {
        if (onWebGoToWeiXin != null) {
            onWebGoToWeiXin.webGotoWx();
        }


    }

    /**
     * 跳转抖音
     *
     * @param title
     */
    @JavascriptInterface

    public void gotoDY(String title) {
        if (onWebGoToDouYin != null) {
            onWebGoToDouYin.webGotoDy(title);
        }

    }

    /**
     * 打开个人中心
     */
    @JavascriptInterface
    public void openUserCenter() {

        if (onWebUserCenter != null) {
            onWebUserCenter.onWebUserCenter();
        }


    }

    /*
     * 清除账号密码，返回登录页并退出当前页面
     */
    @JavascriptInterface
    public void enterPersonal() {
        // The stored account and password are blanked before the login route opens; greenChannel
        // makes ARouter bypass its interceptors for this navigation.
        SPUtils.getInstance().put("account", "");
        SPUtils.getInstance().put("pwd", "");
        ARouter.getInstance().build("/main/LoginActivity").greenChannel().navigation();

        // Runs after the login route has been started.
        AppManager.Companion.getInstance().exitApp(MyApplication.context);

    }

    /*
     * 分享
     */
    @JavascriptInterface
    public void share(String shareLink, String title, String content) {

        // The current time in milliseconds is formatted by TimeUtils and added on a new line after
        // content; the link gets an extra parameter joined with &, so shareLink needs a query
        // string already, for example a?id=1 becomes a?id=1&oa=fujian.
        String today = "" + System.currentTimeMillis();
        String time = TimeUtils.INSTANCE.timeString3MD(today);
        ShareUtils.ininShareDialog(AppManager.Companion.getInstance().currentActivity(), shareLink + "&oa=fujian", title, "12", "", content + "\n" + time, null).show();


    }


    /*
     * 分享,带分享图片
     */
    @JavascriptInterface
    public void shareHtml(String shareLink, String title, String content, String shareImgUrl) {

        String today = "" + System.currentTimeMillis();
        String time = TimeUtils.INSTANCE.timeString3MD(today);
        // Unlike share, the link is passed unchanged and an image URL is supplied in place of the
        // fixed values.
        ShareUtils.ininShareDialog(AppManager.Companion.getInstance().currentActivity(), shareLink, title, "", shareImgUrl, content + "\n" + time, null).show();


    }

    /*
     * 播放视频
     */
    @JavascriptInterface
    public void video(String url) {
        // PlayerActivity receives the URL as given and a fixed title; the NEW_TASK flag is needed
        // for the same reason as in href2app.
        Intent intent = new Intent(MyApplication.context, PlayerActivity.class);
        intent.putExtra("title", "视频播放");
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);


    }


    /**
     * 扫一扫
     */

    @JavascriptInterface
    public void scan() {

        if (onWebScan != null) {
            onWebScan.onWebScan();
        }


    }

    /**
     * 退出登陆
     */
    @JavascriptInterface
    public void loginOut() {
        // Only the account is blanked here, while enterPersonal also clears the password.
        SPUtils.getInstance().put("account", "");
        //弹出登录窗
        ARouter.getInstance().build("/main/LoginActivity").withString("phoneNum", SPUtils.getInstance().getString("phone")).greenChannel().navigation();
        // The stored phone number goes to the login screen as phoneNum before ActivityUtils.exit
        // runs.
        ActivityUtils.exit();


    }

    /**
     * 查看图片，urls 为逗号分隔的图片地址
     */
    @JavascriptInterface
    public void viewImage(Integer position, String urls) {
        // A null position from the page becomes 0, and empty urls return without opening anything;
        // the position is not range-checked here.
        if (position == null) {
            position = 0;
        }
        if (MUtils.isEmpty(urls)) {
            return;
        }
        // The escaped comma acts as a plain comma, and split drops trailing empty strings, so
        // "a.jpg,b.jpg," gives the two entries a.jpg and b.jpg, opened at index 1 when position is
        // 1.
        String[] urlArray = urls.split("\\,");
        ArrayList<String> imgList = new ArrayList<>();
        for (String imgUrl : urlArray) {
            imgList.add(imgUrl);
        }
        Intent intent = new Intent(MyApplication.context, PictureActivity.class);
        intent.putExtra("position", position.intValue());
        intent.putStringArrayListExtra("imgList", imgList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);
    }

    //图片下载
    @JavascriptInterface
    public static void downLoadImage(String url) {
        // The loading event is posted before any file check, so subscribers are told even when the
        // file already exists.
        EventBus.getDefault().post(new UndateLoadingEvent());
        System.out.println("下载downLoadImage" + url);
        // The name is everything after the last slash, for example "files/photo.png" gives
        // "photo.png"; with no slash lastIndexOf returns -1 and the whole URL is used.
        String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
        // Names over 30 characters keep only their last 30, which preserves the extension; a 40
        // character name keeps characters 10 to 39.
        if (filename.length() > 30) {
            nameStr = filename.substring(filename.length() - 30, filename.length());
        } else {
            nameStr = filename;
        }
        // This is the same folder and name the download below writes to, so a file saved earlier
        // is found here and no request is made.
        String sdCardDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator
                + "download/"+nameStr;
        File file = new File(sdCardDir);
        if (file.exists()) {
            LogUtils.e("下载成功");
            try {
                // Copies the existing file into the media store's image collection; any failure is
                // only printed, and the success toast still follows.
                MediaStore.Images.Media.insertImage(MyApplication.context.getContentResolver(), sdCardDir, nameStr, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is set on the first success and cleared 3000 ms later, so several successes
            // within three seconds show one toast.
            if (!showToast) {
                showToast = true;
                Toast.makeText(MyApplication.context, "下载成功", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showToast = false;
                    }
                }, 3000);
            }
            return;
        }
        // Only success and failure reach the user; the start message is only logged.
        new Download(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        LogUtils.e("下载开始");
                        break;
                    case 1:
                        LogUtils.e("下载成功");
                        // Uses the same throttle as the existing-file branch, since both read the
                        // one static flag.
                        if (!showToast) {
                            showToast = true;
                            Toast.makeText(MyApplication.context, "下载成功", Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    showToast = false;
                                }
                            }, 3000);
                        }
                        break;
                    case 2:
                        Toast.makeText(MyApplication.context, "查看失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        }).download(url, Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator
                + "download", nameStr, "");
    }

    /**
     * Static, so the throttle covers image downloads from every instance.
     */
    private static boolean showToast;

    //文件下载
    @JavascriptInterface
    public static void downLoadFile(String url) {
        System.out.println("下载downLoadFile" + url);
        // Names are derived as in downLoadImage, but no existing file is checked and no loading
        // event is posted, so each call downloads again.
        String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
        if (filename.length() > 30) {
            nameStr = filename.substring(filename.length() - 30, filename.length());
        } else {
            nameStr = filename;
        }

        new Download(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        LogUtils.e("下载开始");
                        break;
                    case 1:
                        // Success is only logged; the file is not opened or announced.
                        LogUtils.e("下载成功");

                        break;
                    case 2:
                        Toast.makeText(MyApplication.context, "查看失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        }).download(url, Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator
                + "download", nameStr, "");
    }

    //文件下载2
    @JavascriptInterface
    public static void saveFileLocal(String url, Boolean isShow) {
        System.out.println("下载2" + url);
        // Files go to a zsg subfolder of the download folder, apart from the other download
        // methods.
        final String sdCardDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator
                + "download/zsg";
        String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
        if (filename.length() > 30) {
            nameStr = filename.substring(filename.length() - 30, filename.length());
        } else {
            nameStr = filename;
        }

        // Captured because nameStr can be overwritten by another download before this handler
        // runs.
        final String name = nameStr;
        new Download(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // The progress dialog opens at 0 when the download starts, and message 100
                        // moves it forward.
                        ShowLoadiongUtils.getInstance().showLoadingDialogProgress(AppManager.Companion.getInstance().currentActivity(), 0, true);
                        LogUtils.e("下载开始");
                        break;
                    case 1:
                        LogUtils.e("下载成功");
                        String openPath = sdCardDir + File.separator
                                + name;
                        // A null isShow counts as true; checking null first avoids unboxing a null
                        // Boolean.
                        if (isShow == null || isShow) {
                            scanFile(openPath);
                        }

                        // The file is opened whether or not it was scanned.
                        NoticeFileUtils.openFileUtils(MyApplication.context, openPath);
                        break;
                    case 2:
                        // The progress dialog is dismissed only on failure in this handler.
                        ShowLoadiongUtils.getInstance().dismissLoadingDialogType();
                        Toast.makeText(MyApplication.context, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        break;
                    case 100:
                        // Reads the "process" value from the message bundle and uses 0 when it is
                        // absent.
                        int process = msg.getData().getInt("process", 0);
                        ShowLoadiongUtils.getInstance().showLoadingDialogProgress(AppManager.Companion.getInstance().currentActivity(), process, true);
                        break;
                }
            }
        }).download(url, sdCardDir, nameStr, "");
    }

    //文件下载
    @JavascriptInterface
    public static void loadFileLocal(String url) {
        System.out.println("下载1" + url);
        // Saves to the download folder itself and opens the file on success without a media scan.
        final String sdCardDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator
                + "download";
        String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
        if (filename.length() > 30) {
            nameStr = filename.substring(filename.length() - 30, filename.length());
        } else {
            nameStr = filename;
        }
        final String name = nameStr;
        new Download(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        LogUtils.e("下载开始");

                        break;
                    case 1:
                        LogUtils.e("下载成功");
                        String openPath = sdCardDir + File.separator
                                + name;
                        // The path is rebuilt from the folder and the captured name, so it matches
                        // where download was told to write.
                        NoticeFileUtils.openFileUtils(MyApplication.context, openPath);

                        break;
                    case 2:
                        Toast.makeText(MyApplication.context, "查看失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        }).download(url, sdCardDir, nameStr, "");
    }

    @JavascriptInterface
    public static void href2Pageapp(String url) {

    }

    /**
     * Asks the media scanner to index one path so other apps can see the file; the callback only
     * logs, and any exception is printed and ignored.
     */
    public static void scanFile(String path) {
        try {


            MediaScannerConnection.scanFile(BaseApplication.context, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("TAG", "Scanned " + path + ":");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * get 请求
     */
    public static String getH5Token(final int type) {
        // A one-element array lets the anonymous callback write the result that this method
        // returns.
        final String[] tempToken = {""};
        System.out.println("geth5token");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/workbench/apply/token")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer " + SPUtils.getInstance().getString("token"))
                .get()
                .build();

        //new call
        Call call = mOkHttpClient.newCall(request);
        //同步请求，回调写入token后再返回
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text; an empty body leaves the token empty.
                String result = response.body().string();
                Timber.e("文旅云token");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Expects a body like {"code":0,"data":{"token":"t"}}; any other code, or
                        // a missing field that makes getInt or getString throw, is only logged and
                        // the result stays empty.
                        if (json.getInt("code") == 0) {
                            String token = json.getJSONObject("data").getString("token");
                            // The token is saved under "tokenw" before it is returned, which is
                            // what getZSGToken later reads.
                            SPUtils.getInstance().put("tokenw", token);
                            tempToken[0] = token;
                        } else {
                            Timber.e("token异常，重新登录");
                        }

                    } catch (Exception e) {
                        Timber.e("token异常，重新登录");
                    }


                }
            }
        };
        try {
            // execute runs the request on the calling thread and blocks until it finishes, so this
            // method cannot run on the main thread; the callback is called directly, which fills
            // tempToken before the return.
            callback.onResponse(call, call.execute());
        } catch (IOException e) {
            // onFailure has an empty body, so a network error returns an empty string.
            callback.onFailure(call, e);
        }
        return tempToken[0];
    }

    @JavascriptInterface
    public void undataVerson() {

        // Posts UndateVersionEvent for subscribers and returns nothing to the page.
        EventBus.getDefault().post(new UndateVersionEvent());


    }

    @JavascriptInterface
    public String getVersonCode() {
        try {
            // Reads versionName from the package manager; any exception, including a missing
            // package or a null versionName failing at toString, returns "1.0.1".
            PackageManager packageManager = MyApplication.appcontext.getApplicationContext().getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(MyApplication.appcontext.getApplicationContext().getPackageName(), 0);
            String version = packInfo.versionName;
            Log.e("localVersion----", version.toString());
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.1";
        }

    }

    /*
     *获取缓存大小
     */
    @JavascriptInterface
    public String getLocalStorage() {
        try {
            // Returns whatever text ClearUtils produces for the cache size, or an empty string if
            // it throws.
            return ClearUtils.getTotalCacheSize(MyApplication.context);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


    }

    /*
     *清除缓存
     */
    @JavascriptInterface
    public void clearAllStorage() {
        try {
            // clearLocalStorage makes the same call, so both bridge names clear the same caches.
            ClearUtils.clearAllCache(MyApplication.context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     *清除本地缓存
     */
    @JavascriptInterface
    public void clearLocalStorage() {
        try {
            ClearUtils.clearAllCache(MyApplication.context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 打开pdf
     */
    @JavascriptInterface
    public void openPdfView(String url, String title) {
        // Network availability is checked first, so an offline device gets a toast and no screen
        // opens.
        if (!NetWorkUtils.INSTANCE.isNetWorkAvailable(MyApplication.context)) {
            Toast.makeText(MyApplication.context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty or null url does nothing and shows no message.
        if (!TextUtils.isEmpty(url)) {

            Intent intent = new Intent(MyApplication.context, MainPdfActivity.class);
            intent.putExtra("html", url);
            intent.putExtra("mTitle",title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.context.startActivity(intent);

        }
    }

    /**
     * 打开pdf
     */
    @JavascriptInterface
    public void openPdfView(String url, String fdfurl, String mTitle) {
        if (!NetWorkUtils.INSTANCE.isNetWorkAvailable(MyApplication.context)) {
            Toast.makeText(MyApplication.context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same checks as the two-argument form, with fdfurl added as an extra for MainPdfActivity.
        if (!TextUtils.isEmpty(url)) {
            Log.e("openPdfView------", url);
            Intent intent = new Intent(MyApplication.context, MainPdfActivity.class);
            intent.putExtra("html", url);
            intent.putExtra("fdfurl", fdfurl);
            intent.putExtra("mTitle",mTitle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.context.startActivity(intent);

        }
    }

    /**
     * 刷新页面
     */
    @JavascriptInterface
    public void webReload() {

        if (onWebRefresh != null) {
            onWebRefresh.onWebRefresh();
        }


    }

    /**
     * UI加载完成
     */
    @JavascriptInterface
    public void loadApp(String date) {

        // Prints the value it is given and does nothing else.
        System.out.println(date);


    }


    /**
     * 选择是否刷新
     */
    @JavascriptInterface
    public void selCanRefresh(Boolean isRefresh) {
        // Subscribers receive the page's choice as sent.
        EventBus.getDefault().post(new RefreshEvent(isRefresh));


    }

    /**
     * 保存用户信息
     */
    @JavascriptInterface
    public void saveUserInfor(String obj) {
        // Stores the page's string as is, with no parsing, so getUserInfor returns exactly what
        // was saved.
        SPUtils.getInstance().put("userinfor", obj);


    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfor() {
        // Passes an empty string as the default when nothing has been saved.
        return SPUtils.getInstance().getString("userinfor", "");


    }

    /**
     * 加载html
     */
    @JavascriptInterface
    public void show(String html) {

        if (onWebShowHtml != null) {
            onWebShowHtml.showHtml(html);
        }


    }


    /**
     * 打开新页面
     */
    @JavascriptInterface
    public void openNewWebActivity(Boolean showHeader, String url, String title) {

        // isshow is sent as text, so true gives "true" and a null Boolean gives "null"; params is
        // built from the stored region, so region x gives "region=x".
        Intent intent = new Intent(MyApplication.context, WebActivity4.class);
        intent.putExtra("title", title);
        intent.putExtra("htmlUrl", url);
        intent.putExtra("isshow", showHeader + "");
        intent.putExtra("params", "region=" + SPUtils.getInstance().getString("region"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);


    }

    /**
     * One callback interface for each forwarded action; the host implements the ones it supports
     * and registers each through its matching setter.
     */
    public interface OnGetWebTitle {
        void setTitle(String title);
    }

    public interface OnWebGoBack {
        void goBack();
    }

    public interface OnWebViewRefresh {
        void refreshToken();
    }

    public interface OnWebViewRefreshHG {
        void refreshHGToken();
    }

    public interface OnWebCallPhone {
        void onWebCallPhone(String phone);
    }

    public interface OnWebGoToWeiXin {
        void webGotoWx();
    }

    public interface OnWebGoToDouYin {
        void webGotoDy(String title);
    }

    public interface OnWebUserCenter {
        void onWebUserCenter();
    }

    public interface OnWebScan {
        void onWebScan();
    }

    public interface OnWebRefresh {
        void onWebRefresh();
    }

    public interface OnWebCanRefresh {
        void canRefresh(int re);
    }

    public interface OnWebShowHtml {
        void showHtml(String html);
    }

    /*
     * 下载
     */
    @JavascriptInterface
    public static void download(final String fileName, String url, String jsonToken) {

        // The name is checked before anything is parsed or fetched; a null name, or one that
        // resolves outside the download folder such as "../x", shows the failure toast and
        // returns.
        if (!isInsideFolder(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator
                + "download", fileName)) {
            Toast.makeText(MyApplication.context, "查看失败，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }

        // jsonToken must be a JSON object with a string "token" field; Gson throws on malformed
        // text and a missing field yields null, so such input ends the call with an exception
        // before any download starts.
        JsonObject jsonObject = new JsonParser().parse(jsonToken).getAsJsonObject();

        String token = jsonObject.get("token").getAsString();
        new Download(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Toast.makeText(MyApplication.context, "下载开始", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(MyApplication.context, "下载成功", Toast.LENGTH_SHORT).show();
                        // Opens the same folder and fileName the download below writes to, which
                        // the check above keeps inside the download folder.
                        NoticeFileUtils.openFileUtils(MyApplication.context, Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + File.separator
                                + "download/" + fileName);


                        break;
                    case 2:
                        Toast.makeText(MyApplication.context, "查看失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        }).download(url, Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator
                + "download", fileName, token);


    }

    /**
     * Returns true only when name resolves to a path strictly below folder; a null name or a
     * failure while resolving paths gives false.
     */
    private static boolean isInsideFolder(String folder, String name) {
        if (name == null) {
            return false;
        }
        try {
            // Canonical paths resolve "." and ".." segments and symbolic links, so "sub/../../x"
            // is judged by where it really leads.
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            // The trailing separator stops a sibling like download2/f from matching the prefix
            // download; the folder itself also fails, because its path has no separator after the
            // base.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
