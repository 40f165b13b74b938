/*
 * Routes the module interface's detail-page requests to ARouter paths. The three gotoDetail
 * overloads all end in open with /detail/compat; the widest adds isFromMyGame and sharePos to a
 * copy of the caller's extras. gotoNativeDetail uses /detail/native. open hands the extras to
 * ExtraParamsProvider before building the route with the game, its gid and the ResIdBean. The
 * featured game is fetched over RecommendApi and given to a callback, which hears null on failure.
 */
package com.meta.gamedetail

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.libra.ToggleControl
import com.meta.common.record.ResIdBean
import com.meta.home.recommend.mv.RecommendApi
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.pojos.MetaAppInfo
import core.common.params.provider.ExtraParamsProvider
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import core.router.api.launcher.ArouterHelper

/**
 * Opens a game's detail page (or the native one, for a game from outside the catalogue), with the game
 * and where it was reached from; loads the featured game.
 */
@Route(path = "/detail/module", name = "游戏详情模块")
class GameDetailModuleImpl : IGameDetailModule {
    override fun gotoDetail(context: Context?, info: MetaAppInfo, resIdBean: ResIdBean?) {
        gotoDetail(context, info, resIdBean, null)
    }

    override fun gotoDetail(context: Context?, info: MetaAppInfo, resIdBean: ResIdBean?, extras: Bundle?) {
        open("/detail/compat", context, info, resIdBean, extras)
    }

    override fun gotoDetail(context: Context?, info: MetaAppInfo, resIdBean: ResIdBean?, isFromMyGame: Boolean, extras: Bundle?, sharePos: Int) {
        // Copying into a new Bundle leaves the caller's extras untouched; a null extras gives a
        // Bundle with just these two keys.
        val all = Bundle(extras ?: Bundle())
        all.putBoolean("isFromMyGame", isFromMyGame)
        all.putInt("sharePos", sharePos)
        gotoDetail(context, info, resIdBean, all)
    }

    override fun gotoNativeDetail(context: Context?, info: MetaAppInfo, resIdBean: ResIdBean?) {
        open("/detail/native", context, info, resIdBean, null)
    }

    private fun open(path: String, context: Context?, info: MetaAppInfo, resIdBean: ResIdBean?, extras: Bundle?) {
        // The provider gets the extras before navigation starts, even when they are null (from the
        // shorter overload and from the native route).
        ExtraParamsProvider.setParams(extras)
        ArouterHelper.getInstance().build(path)
            .with(extras)
            .withSerializable("key_app_info", info)
            .withLong("key_game_id", info.gid)
            .withSerializable("EXTRA_RES_ID", resIdBean)
            .navigation(context)
    }

    /**
     * Without a configured value for this toggle, rating is on.
     */
    override fun isEnableRating() = ToggleControl.getValue("control_game_detail_rating", true)

    override fun loadSupperRecommendApp(gameId: Long?, callback: (MetaAppInfo?) -> Unit) {
        val call = HttpInitialize.createService(RecommendApi::class.java).getSuperRecommendGame(gameId)
        HttpRequest.create(call).call(object : OnRequestCallback<RecommendApi.Result<MetaAppInfo>>() {
            override fun onSuccess(data: RecommendApi.Result<MetaAppInfo>) {
                // data.data may be null; the callback then hears null, just as it does on failure.
                callback(data.data)
            }

            override fun onFailed(e: HttpBaseException) {
                callback(null)
            }
        })
    }

    override fun gotoImageDetail(activity: android.app.Activity?, images: ArrayList<String>, index: Int) {
        // An out-of-range index or a null activity opens nothing.
        val image = images.getOrNull(index) ?: return
        activity ?: return
        // Strings starting with http, including https, are parsed as URIs; any other string is
        // taken as a local path, so /sdcard/a.png becomes a file URI.
        val uri = if (image.startsWith("http")) android.net.Uri.parse(image) else android.net.Uri.fromFile(java.io.File(image))
        activity.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW).setDataAndType(uri, "image/*"))
    }

    /** The list is the vouchers' and gift packs' service's page (route /intermodal/list). */
    override fun gotoIntermodalList(context: Context?, type: Int, packageName: String?, gameId: String, isVirtual: Boolean?) {
        // A null isVirtual is sent as false.
        ArouterHelper.getInstance().build("/intermodal/list").withInt("type", type).withString("packageName", packageName)
            .withString("gameId", gameId).withBoolean("isVirtual", isVirtual == true).navigation(context)
    }
}
