/*
 * Implements the community module behind the router: most methods turn their arguments into
 * ARouter extras and navigate to a community route. Login and web pages are handed to the login
 * and web modules fetched from ModulesMgr. Two methods call the back end through the lazily built
 * GameCircleApi and answer through a callback, giving nulls or false on any failure. The
 * enter-home-page flag reads false until initEnterHomePageToggle has run.
 */
package com.meta.community

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.libra.ToggleControl
import com.meta.community.clip.ClipImageActivity
import com.meta.common.mmkv.MMKVManager
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.router.interfaces.func.web.IWebModule
import core.router.api.launcher.ArouterHelper
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.io.File

/**
 * The community module: the game circle and users' home pages are opened by their routes (the community's
 * pages come with their area).
 */
@Route(path = "/community/module", name = "社区模块")
class CommunityModuleImpl : ICommunityModule {
    /**
     * Written only by initEnterHomePageToggle; code outside this class can read it but not set it.
     */
    var isEnterHomePageEnabled = false
        private set

    override fun initEnterHomePageToggle() {
        isEnterHomePageEnabled = ToggleControl.getValue("control_community_enter_home_page", true)
    }

    override fun gotoHomePage(context: Context, uuid: String?, otherUuid: String?, source: String) {
        // uuid, otherUuid and source become string extras of the /community/homepage route, with
        // null uuids passed as they are.
        ArouterHelper.getInstance().build("/community/homepage").withString("uuid", uuid)
            .withString("otherUuid", otherUuid).withString("source", source).navigation(context)
    }

    override fun gotoClipImg(activity: Activity, requestCode: Int, requestKey: String, color: Int, resultKey: String, path: String, from: String) {
        // The crop screen gets only the activity, request code, result key and path, and it
        // returns the cropped file's path under resultKey.
        ClipImageActivity.start(activity, requestCode, resultKey, path)
    }

    /**
     * Binding a phone is handed to the login module's phone login.
     */
    override fun popCommunityBindPhoneDialog(activity: Activity) =
        ModulesMgr.get(ILoginModule::class.java).loginByPhone(activity, 0)

    override fun popCommunityLoginDialog(activity: Activity, fromWeb: Boolean) =
        ModulesMgr.get(ILoginModule::class.java).gotoLogin(activity, null)

    override fun saveExamStatus(isFinish: Boolean): Boolean {
        // The status goes to the default MMKV store under key_community_exam_status, and the
        // method answers true whatever is written.
        MMKVManager.getDefaultMMKV().putBoolean("key_community_exam_status", isFinish)
        return true
    }

    override fun gotoGameCircle(context: Context, gameId: Long, circleId: String?) {
        ArouterHelper.getInstance().build("/community/gameCircle")
            .withLong("gameId", gameId)
            .withString("circleId", circleId)
            .navigation(context)
    }

    override fun gotoGameCircleDetail(context: Context?, postId: String, circleId: String?, circleName: String, gameName: String, source: String, toComment: Boolean) {
        ArouterHelper.getInstance().build("/community/postDetail").withString("postId", postId)
            .withString("circleId", circleId).withString("circleName", circleName).withString("gameName", gameName)
            .withString("source", source).withBoolean("toComment", toComment).navigation(context)
    }

    override fun getGameCircleByGameId(activity: Activity, gameId: Long?, callback: (String?, String?) -> Unit) {
        // Without a game id no request is made, but the callback still runs with two nulls.
        gameId ?: return callback(null, null)
        HttpRequest.create(api.gameCircle(gameId)).call(object : OnRequestCallback<CircleResult>() {
            // The callback gets the circle's id and name, and either one is null when the reply
            // has no data.
            override fun onSuccess(data: CircleResult) = callback(data.data?.circleId, data.data?.name)

            // A failed request reports the same as a missing game id: two nulls.
            override fun onFailed(e: HttpBaseException?) = callback(null, null)
        })
    }

    override fun shareVideoToGameCircle(activity: Activity, gameId: Long, videoPath: String, circleId: String?, circleName: String?, callback: (Boolean) -> Unit) {
        val video = File(videoPath)
        // The body carries the signed-in user's uuid and the video's file name and size.
        // File.length() gives 0 when the path names no file, and nothing here checks that the file
        // exists.
        val params = mapOf(
            "uuid" to ModulesMgr.get(ILoginModule::class.java).currentUserUUID, "gameId" to gameId, "circleId" to circleId,
            "circleName" to circleName, "videoName" to video.name, "videoSize" to video.length()
        )
        HttpRequest.create(api.shareVideo(params)).call(object : OnRequestCallback<CircleResult>() {
            // Success needs return_code 200 in the reply, not only a delivered reply; any other
            // code gives false.
            override fun onSuccess(data: CircleResult) = callback(data.return_code == 200)

            override fun onFailed(e: HttpBaseException?) = callback(false)
        })
    }

    /**
     * The service is created on the first request and then reused by both request methods.
     */
    private val api by lazy { HttpInitialize.createService(GameCircleApi::class.java) }

    interface GameCircleApi {
        @GET("community/gameCircle")
        fun gameCircle(@Query("gameId") gameId: Long): Call<CircleResult>

        @POST("community/shareVideo")
        fun shareVideo(@Body params: Map<String, @JvmSuppressWildcards Any?>): Call<CircleResult>
    }

    /**
     * The reply to both calls; data is null when the back end sends none.
     */
    class CircleResult(val return_code: Int, val data: Circle?)

    class Circle(val circleId: String?, val name: String?)

    /**
     * requestCode goes to navigation so the result returns to the activity's onActivityResult;
     * resultCode and resultKey only travel as extras for the page.
     */
    override fun gotoAddGame(activity: Activity, requestCode: Int, resultCode: Int, resultKey: String, gameCircleName: String) {
        ArouterHelper.getInstance().build("/community/addGame")
            .withInt("resultCode", resultCode).withString("resultKey", resultKey).withString("gameCircleName", gameCircleName)
            .navigation(activity, requestCode)
    }

    override fun gotoCommunityWebDetail(activity: Activity, url: String?) {
        // A null or blank URL opens nothing and reports nothing.
        if (!url.isNullOrBlank()) ModulesMgr.get(IWebModule::class.java).gotoWebActivity(activity, url, null)
    }
}
