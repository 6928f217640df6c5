/*
 * Application subclass that, after the base setup, records itself in a static field and plants a
 * Timber debug tree. It then initialises ARouter and registers the single route
 * /main/LoginActivity by hand.
 */
package com.dravevel.resource.resource.investigation.base;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.resource.resource.investigation.ui.LoginActivity;

import timber.log.Timber;

public class MyApplication extends BaseApplication {

    public static MyApplication appcontext;

    @Override
    public void onCreate() {
        super.onCreate();
        appcontext = this;
        Timber.plant(new Timber.DebugTree());
        ARouter.init(this);
        // ARouter must be initialised before getInstance is used, so this registration has to
        // follow init; it maps the path to LoginActivity in group main.
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/main/LoginActivity",
                RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/main/loginactivity", "main", null, -1, Integer.MIN_VALUE)));
    }
}
