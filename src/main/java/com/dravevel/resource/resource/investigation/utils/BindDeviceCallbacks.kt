/*
 * OkHttp callbacks for device binding on the push server. OATokenCallback parses the
 * {"code":0,"data":{"token":…}} reply and passes the token to the function it was given. The two
 * subclasses route that token to BindDevice.bindDevice or BindDevice.removeBind. LogCallback and
 * its two subclasses only log the push server's reply, tagged with the concrete class name. All
 * failures, non-zero codes and parse errors are only logged.
 */
package com.dravevel.resource.resource.investigation.utils

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException

/**
 * 读取 oa/sso/token 的 {"code":0,"data":{"token":".."}}，把token交给下一步
 */
open class OATokenCallback(private val next: (String) -> Unit) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Timber.e(e.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            // Runs on OkHttp's thread; any exception, including a missing token field, is caught
            // and logged.
            val json = JSONObject(response.body()!!.string())
            if (json.getInt("code") == 0) {
                next(json.getJSONObject("data").getString("token"))
            } else {
                Timber.e("获取OAtoken失败：" + json.optString("msg"))
            }
        } catch (e: Exception) {
            Timber.e(e.toString())
        }
    }
}

/**
 * Chains the OA token fetch into the bind request, which AccountTest shows arriving with that
 * token in x-token.
 */
class GetOATokenToBindDeviceCallback : OATokenCallback(BindDevice::bindDevice)

class GetOATokenToRemoveBindCallback : OATokenCallback(BindDevice::removeBind)

/**
 * 记录推送服务器的应答
 */
open class LogCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Timber.e(e.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        // javaClass resolves to the concrete subclass, so the log shows BindDeviceCallback or
        // RemoveBindCallback.
        Timber.e(javaClass.simpleName + "：" + response.body()!!.string())
    }
}

class BindDeviceCallback : LogCallback()

class RemoveBindCallback : LogCallback()
