/*
 * Runs the full WebActivity setup first, then hides the action bar only when the "isshow" extra is
 * exactly "false".
 */
package com.dravevel.resource.resource.investigation.web;

import android.os.Bundle;

/**
 * extra "isshow" 为 "false" 时隐藏标题栏
 */
public class WebActivity4 extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("false".equals(getIntent().getStringExtra("isshow"))) {
            getActionBar().hide();
        }
    }
}
