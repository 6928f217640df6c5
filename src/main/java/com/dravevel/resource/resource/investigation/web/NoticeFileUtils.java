/*
 * Opens a local file in whatever app handles its MIME type, which is guessed from the extension.
 * If no app can handle it, a toast is shown instead of a crash.
 */
package com.dravevel.resource.resource.investigation.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

public class NoticeFileUtils {

    /**
     * 用能打开该类型的应用打开文件
     */
    public static void openFileUtils(Context context, String path) {
        // Example: "/d/Report.PDF" gives "pdf"; a path without a dot yields the whole path
        // lowercased.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
