package com.meta.gamerecord2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.meta.config.LibBuildConfig
import com.meta.metaxsdk.bean.RealNameResult
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.realname.IRealNameModule
import com.meta.router.interfaces.func.web.IWebModule
import core.client.MetaCore
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import realname.support.core.limit.PlayTimeLimitHost

/**
 * Stand-in for the MetaX real-name (anti-addiction) SDK. Its identity service answers through the stand-in
 * server: whether the user is verified, the age on the identity card and the minutes played today. Its
 * pages are a plain identity form (MetaXRealNameActivity); the play-time limit is shown by the host the
 * app hands in; quitting ends the game.
 */
object MetaX {
    private val client = OkHttpClient()

    /** The user's real-name state, answered on the calling thread (so off the main thread); null when unknown. */
    @JvmStatic
    fun getRealNameInfo(userId: String?, pkg: String, useCache: Boolean, callback: (IRealNameModule.AuthInfo?) -> Unit) {
        callback(info(userId)?.let { IRealNameModule.AuthInfo(it.get("isRealName").asBoolean, it.get("age").asInt) })
    }

    /** The minutes the user played today, as the service recorded them. */
    @JvmStatic
    fun getTodayPlayTime(userId: String?): Int = info(userId)?.get("playTime")?.asInt ?: 0

    /** The anti-addiction notice page. */
    @JvmStatic
    fun showWebActivity(context: Context?) {
        context ?: return
        ModulesMgr.get(IWebModule::class.java).gotoWebActivity(context, LibBuildConfig.BASE_URL + "realname/notice", null)
    }

    /** The identity form; the callback gets 200 and the message once the identity is verified. */
    @JvmStatic
    fun showRealNameActivityResult(context: Context?, userId: String?, pkg: String, callback: ((Int?, String?) -> Unit)?) {
        context ?: return
        MetaXRealNameActivity.callback = callback
        val intent = Intent(context, MetaXRealNameActivity::class.java).putExtra("uuid", userId)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun showPlayTimeLimitActivity(host: PlayTimeLimitHost, context: Context, bean: RealNameResult.PlayGameBean, pkgName: String?) {
        host.show(context, bean, pkgName)
    }

    /** The user leaves the game. */
    @JvmStatic
    fun showQuitConfirmActivity(activity: Activity, reason: Int?, pkgName: String?) {
        MetaCore.get().killApp(pkgName, 0)
    }

    @JvmStatic
    fun showRechargeLimitActivity(context: Context, bean: RealNameResult.RechargeBean, pkgName: String?) {
        Toast.makeText(context, "根据国家规定，当前无法充值", Toast.LENGTH_SHORT).show()
    }

    /** Sends the identity for verification; the service's result (return_code, return_msg). */
    internal fun verify(userId: String?, name: String, idCard: String): JsonObject {
        val body = JsonObject().apply {
            addProperty("uuid", userId)
            addProperty("name", name)
            addProperty("idCard", idCard)
        }
        val request = Request.Builder().url(LibBuildConfig.BASE_URL + "realname/verify")
            .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build()
        return client.newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    private fun info(userId: String?): JsonObject? = try {
        val url = HttpUrl.get(LibBuildConfig.BASE_URL + "realname/info").newBuilder().addQueryParameter("uuid", userId ?: "").build()
        client.newCall(Request.Builder().url(url).build()).execute().use {
            JsonParser.parseString(it.body()!!.string()).asJsonObject.get("data")?.takeIf { data -> data.isJsonObject }?.asJsonObject
        }
    } catch (e: Exception) {
        null
    }
}
