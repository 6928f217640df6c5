/*
 * Shared holder for one horizontal progress dialog. The first call below 100 creates and shows the
 * dialog; later calls update its progress. Any value of 100 or more dismisses it and clears the
 * reference.
 */
package com.dravevel.resource.resource.investigation.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 下载进度弹窗，进度到100时关闭
 */
public class ShowLoadiongUtils {

    private static final ShowLoadiongUtils instance = new ShowLoadiongUtils();
    private ProgressDialog dialog;

    public static ShowLoadiongUtils getInstance() {
        return instance;
    }

    public void showLoadingDialogProgress(Activity activity, int progress, boolean cancelable) {
        if (progress >= 100) {
            dismissLoadingDialogType();
            return;
        }
        // The activity and cancelable flag are used only when creating the dialog; later calls
        // ignore them.
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(100);
            dialog.setCancelable(cancelable);
            dialog.show();
        }
        dialog.setProgress(progress);
    }

    public void dismissLoadingDialogType() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference lets the next progress call build a new dialog.
            dialog = null;
        }
    }
}
