/*
 * Measures and clears the app's internal and external cache directories. Size is summed
 * recursively over every file and shown in megabytes. Clearing deletes everything inside both
 * directories but keeps the directories themselves.
 */
package com.dravevel.resource.resource.investigation.newjava;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除
 */
public class ClearUtils {

    public static String getTotalCacheSize(Context context) {
        // A missing external cache directory comes back as null and counts as 0 bytes.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        // Divides twice by 1024; for example 3,145,728 bytes prints as "3.00MB".
        return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file, so a file contributes its length, and null
            // contributes 0.
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * 删除目录下的所有内容，保留目录本身
     */
    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            deleteDir(child);
            // Each child is emptied before its own delete, because a non-empty directory cannot be
            // deleted.
            child.delete();
        }
    }
}
