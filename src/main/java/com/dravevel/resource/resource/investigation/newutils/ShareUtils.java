/*
 * Builds, but does not show, an alert dialog with the title and content. Its button sends one
 * plain-text block through the system share chooser. The caller must call show on the result, and
 * the dismiss listener runs whenever the dialog closes.
 */
package com.dravevel.resource.resource.investigation.newutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

public class ShareUtils {

    /**
     * 分享弹窗，分享按钮以文本发出标题、内容、链接与图片地址
     */
    public static Dialog ininShareDialog(final Activity activity, String link, final String title, String type, String imgUrl,
                                         String content, DialogInterface.OnDismissListener onDismissListener) {
        // Example: title "T", content "C", link "L" and an empty imgUrl give "T\nC\nL"; a
        // non-empty imgUrl is appended on a fourth line.
        final String text = title + "\n" + content + "\n" + link + (TextUtils.isEmpty(imgUrl) ? "" : "\n" + imgUrl);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("分享", (d, which) -> {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    // The chooser is titled with the share title; the positive button also closes
                    // the dialog, which fires the dismiss listener.
                    activity.startActivity(Intent.createChooser(intent, title));
                })
                .create();
        // The listener also runs after sharing, because the button dismisses the dialog.
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }
}
