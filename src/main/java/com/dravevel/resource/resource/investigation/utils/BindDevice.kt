/*
 * Keeps this device's JPush registration tied to the server-side account, and refreshes the stored
 * login token. Binding and unbinding each take two steps: a GET fetches an OA token for the stored
 * "phone" account, and that response goes to a callback class, while bindDevice or removeBind send
 * the registration ID with a token in the x-token header. refreshToken posts the stored "token"
 * and writes the new token data back into SPUtils. Each method builds its own OkHttpClient and
 * enqueues one asynchronous call, so it returns before any response arrives.
 */
package com.dravevel.resource.resource.investigation.utils

import android.text.TextUtils
import android.util.Log

import cn.jpush.android.api.JPushInterface

import com.dravevel.baselib.base.BaseApplication
import com.dravevel.baselib.utils.SPUtils
import com.dravevel.resource.resource.investigation.bean.TokenBean
import com.google.gson.Gson
import com.google.gson.JsonObject

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

import timber.log.Timber

import java.io.IOException

object BindDevice {
    /**
     * 获取OA的token
     * get请求
     * 加请求头Accept-Language zh-cn
     */
    fun getOATokenToBindDevice() {
        // The account parameter is the stored "phone" value, added to the URL as it is, with no
        // URL encoding.
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "oa/sso/token?account=" + SPUtils.getInstance().getString("phone"))
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .get().build()

        Log.e("获取OAtoken--------", BaseApplication.baseUrl + "oa/sso/token?account=" + SPUtils.getInstance().getString("phone"))
        //创建okHttpClient对象
        val mOkHttpClient = OkHttpClient()

        //建立请求
        val call = mOkHttpClient.newCall(request)
        // enqueue returns at once, and GetOATokenToBindDeviceCallback handles the response later
        // on an OkHttp worker thread.
        call.enqueue(GetOATokenToBindDeviceCallback())
    }

     internal fun bindDevice(token: String) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val deviceJson = JsonObject()
        // The JPush registration ID is the deviceName, sent both in the JSON body and in the query
        // string, and deviceType is always "android".
        deviceJson.addProperty("deviceName", JPushInterface.getRegistrationID(BaseApplication.context))
        deviceJson.addProperty("deviceType", "android")
        val body = RequestBody.create(JSON, deviceJson.toString())
        val request = Request.Builder()
                .url(BaseApplication.pushUrl + "app/x_jpush_assemble_control/jaxrs/device/bind?deviceName=" + JPushInterface.getRegistrationID(BaseApplication.context) + "&deviceType=android")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("x-token", token)
                .post(body)
                .build()

        //创建okHttpClient对象
        val mOkHttpClient = OkHttpClient()
        //建立请求
        val call = mOkHttpClient.newCall(request)
        call.enqueue(BindDeviceCallback())

    }

    /**
     * 获取OA的token
     * get请求
     * 加请求头Accept-Language zh-cn
     */
    fun getOATokenToRemoveBind() {
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "oa/sso/token?account=" + SPUtils.getInstance().getString("phone"))
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .get().build()

        //创建okHttpClient对象
        val mOkHttpClient = OkHttpClient()

        //建立请求
        val call = mOkHttpClient.newCall(request)
        Log.e("移除token--------", BaseApplication.baseUrl + "oa/sso/token?account=" + SPUtils.getInstance().getString("phone"))

        call.enqueue(GetOATokenToRemoveBindCallback())
    }

    fun removeBind(token: String) {
        // Unbinding names the device only through the path segments (registration ID, then
        // "android"), and the DELETE carries no body.
        val request = Request.Builder()
                .url(BaseApplication.pushUrl + "app/x_jpush_assemble_control/jaxrs/device/unbind/" + JPushInterface.getRegistrationID(BaseApplication.context) + "/android")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("x-token", token)
                .delete().build()

        //创建okHttpClient对象
        val mOkHttpClient = OkHttpClient()

        //建立请求
        val call = mOkHttpClient.newCall(request)
        call.enqueue(RemoveBindCallback())
    }

    /**
     * 请求刷新token
     */
    fun refreshToken() {
        val tokenData = SPUtils.getInstance().getString("token")
        // With no stored token there is nothing to refresh, so nothing is sent and nothing is
        // stored.
        if (!TextUtils.isEmpty(tokenData)) {
            //刷新token
            val json = MediaType.parse("application/json; charset=utf-8")
            // OkHttp needs a body for POST, so an empty JSON-typed body is sent, and the old token
            // goes only in the Bearer header.
            val body = RequestBody.create(json, "")

            val req = Request.Builder()
                    .url(BaseApplication.baseUrl + "rest/refresh")
                    .addHeader("Authorization", "Bearer $tokenData")
                    .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                    .post(body)
                    .build()

            Timber.e("refreshToken登录----")
            // Both callbacks run on an OkHttp background thread, and all results go only to Timber
            // logs or SPUtils.
            OkHttpClient().newCall(req).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Timber.e(e.toString())
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    try {
                        // If the body is null, the !! throws, and the outer catch logs it.
                        val resu = response.body()!!.string()
                        Timber.e("refreshToken刷新token---")
                        if (!TextUtils.isEmpty(resu)) {
                            val gson = Gson()
                            try {
                                val jsonObject = JSONObject(resu)
                                val code = jsonObject.getInt("code")
                                // Only code 0 changes stored state, and any other code is dropped
                                // without a log.
                                if (code == 0) {
                                    val tokenData = jsonObject.getString("data")

                                    // The raw "data" string is saved under "tokenData", and its
                                    // parsed TokenBean supplies accessToken.token and
                                    // accessToken.exp for "token" and "expireTime", so the next
                                    // refreshToken call sends the new token.
                                    val bean = gson.fromJson(tokenData, TokenBean::class.java)
                                    SPUtils.getInstance().put("tokenData", tokenData)
                                    SPUtils.getInstance().put("token", bean.accessToken.token)
                                    SPUtils.getInstance().put("expireTime", bean.accessToken.exp)

                                    if ("26441" == "57462" || "26441" == "53919") {
                                        try {
                                            getOATokenToBindDevice()
                                        } catch (ee: Exception) {
                                        }

                                    }
                                }
                            } catch (e: Exception) {
                                // This catch takes JSON errors such as a missing "code" or "data"
                                // key or a malformed body, and also Gson parse failures.
                                e.printStackTrace()
                                Timber.e(e.toString())
                                Timber.e("网络异常，请稍后再试")
                            }

                        } else {
                            Timber.e("网络异常，请稍后再试")
                        }
                        Timber.e("refreshToken结果=》")
                    } catch (e: Exception) {
                        // This catch handles failures outside JSON parsing, such as reading the
                        // body, so no exception leaves onResponse.
                        e.printStackTrace()
                        Timber.e("refreshToken异常=>" + e.toString())
                    }

                }
            })
        }
    }


}
