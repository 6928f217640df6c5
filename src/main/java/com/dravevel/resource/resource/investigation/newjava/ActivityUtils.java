/*
 * Finishes every activity AppManager is tracking; MyApplication.context resolves to the static
 * context field inherited from BaseApplication.
 */
package com.dravevel.resource.resource.investigation.newjava;

import com.dravevel.baselib.base.AppManager;
import com.dravevel.resource.resource.investigation.base.MyApplication;

public class ActivityUtils {
    public static void exit() {
        AppManager.Companion.getInstance().exitApp(MyApplication.context);
    }
}
