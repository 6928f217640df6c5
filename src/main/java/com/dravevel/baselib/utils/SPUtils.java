/*
 * Wraps one private SharedPreferences file named "sp" behind a shared instance. The instance
 * offers string reads, which fall back to the empty string or a given default, and string or long
 * writes that are saved asynchronously with apply.
 */
package com.dravevel.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravevel.baselib.base.BaseApplication;

public class SPUtils {

    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    /**
     * The file is looked up on every call, so the first use must come after
     * BaseApplication.onCreate has set the context.
     */
    private SharedPreferences sp() {
        return BaseApplication.context.getSharedPreferences("sp", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
