/*
 * Downloads a URL to dir/fileName on OkHttp's thread and reports through the caller's Handler. It
 * sends code 0 before the request and code 100 after each chunk written, carrying a "process"
 * percentage. It ends with code 1 on success or code 2 on network failure, HTTP error or I/O
 * error. After a code 2 from a failed response, the partial file is removed.
 */
package com.dravevel.resource.resource.investigation.download.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载文件，进度经Handler发出：0 开始，100 进度（process），1 成功，2 失败
 */
public class Download {

    private final Handler handler;

    public Download(Handler handler) {
        this.handler = handler;
    }

    public void download(String url, final String dir, final String fileName, String token) {
        Request.Builder builder = new Request.Builder().url(url);
        // The x-token header is sent only when a non-empty token is given.
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("x-token", token);
        }
        // Code 0 is queued before the request starts, so it always arrives ahead of any progress
        // or result message.
        handler.sendEmptyMessage(0);
        new OkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, fileName);
                // try-with-resources closes the body on every path, including the non-success
                // branch below.
                try (ResponseBody body = response.body()) {
                    // Non-2xx responses are turned into an IOException, so they share the catch:
                    // the target file is deleted and code 2 is sent.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Creates any missing parent directories; an existing directory is left as it
                    // is.
                    new File(dir).mkdirs();
                    // contentLength is -1 when the server gives no length, which makes every
                    // progress value 0 below.
                    long total = body.contentLength();
                    long done = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int len; (len = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, len);
                            done += len;
                            Message msg = handler.obtainMessage(100);
                            Bundle data = new Bundle();
                            // Computed in long before narrowing; for example done 500 of total
                            // 2000 gives 500 × 100 / 2000 = 25.
                            data.putInt("process", total > 0 ? (int) (done * 100 / total) : 0);
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }
                    }
                    handler.sendEmptyMessage(1);
                } catch (IOException e) {
                    // Removes whatever partial bytes were written before the failure.
                    file.delete();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
}
