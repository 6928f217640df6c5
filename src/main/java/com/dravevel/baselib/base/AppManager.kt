/*
 * Keeps the live activities in creation order in one shared stack, fed by BaseApplication's
 * lifecycle callbacks; currentActivity returns the newest tracked one or null, and exitApp
 * finishes them all.
 */
package com.dravevel.baselib.base

import android.app.Activity
import android.content.Context
import java.util.Stack

/**
 * 管理已打开的Activity
 */
class AppManager private constructor() {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    fun currentActivity(): Activity? = if (activityStack.isEmpty()) null else activityStack.lastElement()

    /**
     * 关闭所有Activity
     */
    fun exitApp(context: Context) {
        // Loops over a copy, so removals made when activities are destroyed cannot disturb the
        // loop.
        for (activity in activityStack.toList()) {
            activity.finish()
        }
    }

    companion object {
        private val instance = AppManager()

        fun getInstance() = instance
    }
}
