/*
 * Boots the app under Robolectric, pointing both server URLs at the base.url property. It starts
 * the activity the manifest declares as launcher, driving it through setup. It prints every
 * TextView in its window tree, which includes EditText and Button subclasses, with any hint in
 * brackets.
 */
package com.dravevel.resource.resource.investigation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravevel.baselib.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, run as mvn -B test -Dtest=AppStart -Dbase.url=http://127.0.0.1:PORT/ : the phone launcher's part,
 * opening the launch activity against that server, then printing what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Falls back to the built-in baseUrl when the property is absent, and sets pushUrl to the
        // same value.
        BaseApplication.baseUrl = BaseApplication.pushUrl = System.getProperty("base.url", BaseApplication.baseUrl);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the launch intent's component and must be an Activity
        // subclass, or asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        print(Robolectric.buildActivity(type, launch).setup().get().getWindow().getDecorView());
    }

    private void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(view.getClass().getSimpleName() + ": " + text.getText() + (text.getHint() == null ? "" : " [" + text.getHint() + "]"));
        }
        // Depth-first over ViewGroups, so lines print parent first, then each child in child
        // order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
