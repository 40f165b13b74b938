/*
 * Builds a WeChat share request from a WechatShareBean and sends it through an IWXAPI that is
 * created on first use. shareWeb first resolves an optional bitmap with loadBitmap and then hands
 * it with the bean to share. share fills a WXMediaMessage with title, description, a compressed
 * thumbnail and a media object chosen by the share type. It also maps the bean's scene and
 * mini-program enums to SDK constants before calling sendReq.
 */
package com.meta.share.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.core.share.util.ImageFileDecoder
import com.bumptech.glide.Glide
import com.meta.common.base.LibApp
import com.meta.share.bean.WechatShareBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.io.ByteArrayOutputStream

/**
 * 微信分享封装
 */
object WechatShareUtil {

    //获取WX api
    val api: IWXAPI by lazy { WxApiFactory.create() }

    fun shareWeb(wechatShare: WechatShareBean) {
       // For the image URL case the callback goes to ShareBitmapTarget, so the send happens
       // whenever that target calls it; every other case calls share before shareWeb returns.
       loadBitmap(wechatShare){it1,it2-> share(it1,it2)}
    }

    private fun share(it: WechatShareBean, bitmap: Bitmap?) {
        //初始化数据
        val msg = WXMediaMessage()
        msg.title = it.title
        msg.description = it.desc
        if (bitmap != null) {
            // The same bitmap is the thumbnail for every share type, and for IMAGE it is also the
            // shared image itself.
            msg.thumbData = toThumbData(bitmap)
        }
        //初始化消息
        val req = SendMessageToWX.Req()
        req.scene = it.scene.toWxScene() //会话分类
        when (it.type) {
            WechatShareBean.WechatShareType.WEB -> { //web
                val web = WXWebpageObject()
                web.webpageUrl = it.url
                msg.mediaObject = web
            }
            WechatShareBean.WechatShareType.TEXT -> { //text
                val text = WXTextObject()
                // TEXT shares desc as the body; title, url and the thumbnail still ride along in
                // msg.
                text.text = it.desc
                msg.mediaObject = text
            }
            WechatShareBean.WechatShareType.IMAGE -> { //image
                // IMAGE with no resolved bitmap returns here before sendReq, so nothing is sent
                // and nothing is reported to the caller.
                if (bitmap == null) { return }
                msg.mediaObject = WXImageObject(bitmap)
            }
            WechatShareBean.WechatShareType.MUSIC -> { //musical
                val music = WXMusicObject()
                music.musicUrl = it.url
                msg.mediaObject = music
            }
            WechatShareBean.WechatShareType.VIDEO -> { //video
                val music = WXVideoObject()
                music.videoUrl = it.url
                msg.mediaObject = music
            }
            WechatShareBean.WechatShareType.PROGRAM -> { //program
                val program = WXMiniProgramObject()
                program.webpageUrl = it.url // 网页链接
                program.miniprogramType = it.miniProgramType.toProgramType()// 正式版:0，测试版:1，体验版:2
                program.userName = it.userName     // 小程序原始id
                program.path = it.pageUrl            //分享路径
                msg.mediaObject = program
                // This overrides the scene taken from it.scene, so a PROGRAM share always goes to
                // the chat session whatever scene the bean requests.
                req.scene = 0 //小程序分享到聊天会话
            }
        }
        // The transaction is the type value followed by the current milliseconds, e.g. id "img" at
        // millis 1000 gives "img1000".
        req.transaction = buildTransaction(it.type.value)
        req.message = msg
        req.userOpenId = it.openId
        api.sendReq(req) //发送给微信
    }
    /**
     * 加载bitmap, 最后在回调中分享
     * 没有资源就不会返回bitmap
     */
    private fun loadBitmap(it: WechatShareBean, function: (WechatShareBean, Bitmap?) -> Unit) {
        // Sources are tried in a fixed order: bitmap, resId, filePath, imgUrl. The first one
        // present wins and later ones are ignored.
        when {
            it.bitmap != null -> function.invoke(it, it.bitmap)
            // A resId of zero or below counts as absent; decodeResource yields null if the
            // resource can't be decoded, which share treats as no bitmap.
            it.resId > 0 -> function.invoke(
                it,
                BitmapFactory.decodeResource(
                    LibApp.context.resources,
                    it.resId
                )
            )
            it.filePath.isNotBlank() -> function.invoke(it, ImageFileDecoder.decode(it.filePath))
            it.imgUrl.isNotBlank() -> Glide.with(LibApp.context)
                .asBitmap()
                .load(it.imgUrl)
                .into(ShareBitmapTarget(function, it))
            else -> function.invoke(it, null)
        }
    }

    private fun WechatShareBean.WechatScene.toWxScene(): Int {
        return when (this) {
            WechatShareBean.WechatScene.FRIEND -> SendMessageToWX.Req.WXSceneSession        //聊天
            WechatShareBean.WechatScene.MOMENTS -> SendMessageToWX.Req.WXSceneTimeline      //朋友圈
            WechatShareBean.WechatScene.FAVORITE -> SendMessageToWX.Req.WXSceneFavorite     //收藏
        }
    }

    private fun WechatShareBean.ProgramType.toProgramType(): Int {
        return when (this) {
            WechatShareBean.ProgramType.RELEASE -> WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            WechatShareBean.ProgramType.DEBUG -> WXMiniProgramObject.MINIPROGRAM_TYPE_TEST
            WechatShareBean.ProgramType.PREVIEW -> WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
        }
    }

    /**
     * 事务标识，用于唯一标识一个请求
     */
    private fun buildTransaction(id: String?): String {
        // A null id gives the milliseconds alone.
        return if (id == null) System.currentTimeMillis().toString() else id + System.currentTimeMillis()
    }

    /**
     * 压缩图片为缩略图数据, 先输出 PNG, 超出大小时逐步降低 JPEG 质量
     */
    private fun toThumbData(bitmap: Bitmap): ByteArray {
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        var quality = 100
        // PNG is tried first, then JPEG at quality 100, 90 … 20 (at most nine passes) until the
        // data is 31 KB or less. Quality 10 is never used, so the result can still be over 31 KB.
        while (outputStream.toByteArray().size > 31 * 1024 && quality != 10) {
            // reset empties the stream before each JPEG pass, so only the latest encoding is
            // measured and returned.
            outputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            quality -= 10
        }
        return outputStream.toByteArray()
    }

}
