/*
 * Reports whether the active network exists and is connected; when there is no active network the
 * result is false instead of an exception.
 */
package com.dravevel.baselib.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtils {
    fun isNetWorkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
