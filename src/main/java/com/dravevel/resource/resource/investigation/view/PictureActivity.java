/*
 * Image viewer over the "imgList" extra, starting at the "position" extra (default 0). Each tap
 * advances one image and wraps around at the end. Each image is fetched with OkHttp and decoded
 * off the main thread, and only the resulting bitmap is set on the UI thread. The title shows the
 * one-based index over the list size.
 */
package com.dravevel.resource.resource.investigation.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * 查看图片：extra "imgList" 为图片地址，从 "position" 开始，点击看下一张
 */
public class PictureActivity extends Activity {

    private ArrayList<String> imgList;
    private int position;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgList = getIntent().getStringArrayListExtra("imgList");
        position = getIntent().getIntExtra("position", 0);
        imageView = new ImageView(this);
        imageView.setOnClickListener(v -> {
            // Wraps to the start; with three images, position 2 becomes (2 + 1) % 3 = 0.
            position = (position + 1) % imgList.size();
            showImage();
        });
        setContentView(imageView);
        showImage();
    }

    private void showImage() {
        // Example: position 0 of 3 shows "1/3".
        setTitle((position + 1) + "/" + imgList.size());
        new OkHttpClient().newCall(new Request.Builder().url(imgList.get(position)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.e(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading and decoding run on OkHttp's thread; only setImageBitmap is posted to
                // the UI thread, as views require.
                byte[] bytes = response.body().bytes();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                runOnUiThread(() -> imageView.setImageBitmap(bitmap));
            }
        });
    }
}
