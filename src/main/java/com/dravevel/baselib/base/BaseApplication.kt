/*
 * Application base that publishes itself as a static context and the server addresses, then
 * registers lifecycle callbacks. On every activity create and destroy, those callbacks add the
 * activity to AppManager or remove it, so AppManager's stack mirrors the activities that are still
 * alive.
 */
package com.dravevel.baselib.base

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

open class BaseApplication : Application() {

    companion object {
        /**
         * Set only in onCreate, so reading it earlier (for example through SPUtils) throws
         * UninitializedPropertyAccessException; baseUrl must end with a slash because callers
         * append paths directly.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        /** 应用服务器 */
        @JvmField
        var baseUrl = "http://203.0.113.10:10096/"

        /** 推送服务器 */
        @JvmField
        var pushUrl = "https://push.example/"
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        // Only the create and destroy hooks do work; the other hooks are empty.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = AppManager.getInstance().addActivity(activity)
            override fun onActivityDestroyed(activity: Activity) = AppManager.getInstance().removeActivity(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
