/*
 * Sends shares to WeChat or QQ according to an integer type: 1 is WeChat friend, 2 is WeChat
 * moments, 3 is QQ friend, and 4 reaches QQ only for web links, as the zone scene. Web links and
 * WeChat moments text are packed into share beans and handed to WechatShareUtil or QQShare. Other
 * text, images, videos and files are sent as intents built by CommentListener.ShareIntentBuilder
 * and aimed at the fixed component from resolveComponent. The object holds no mutable state.
 */
package app.share

import android.app.Activity
import android.content.ComponentName
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.share.bean.QQShareBean
import com.meta.share.bean.WechatShareBean
import com.meta.share.utils.WechatShareUtil
import java.io.File
import com.meta.location.helper.FileUriProvider

object ShareHelper2 {

    /**
     * These name explicit activities inside the QQ and WeChat packages, so setting one on the
     * intent sends it straight to that screen instead of letting the system pick an app.
     */
    val qqJumpComponent = ComponentName("com.tencent.mobileqq",
        "com.tencent.mobileqq.activity.JumpActivity")
    val wechatShareImgComponent = ComponentName("com.tencent.mm",
        "com.tencent.mm.ui.tools.ShareImgUI")
    val wechatTimelineComponent = ComponentName("com.tencent.mm",
        "com.tencent.mm.ui.tools.ShareToTimeLineUI")


    // 3 = QQ, 1 = WeChat friend, 2 = WeChat moments; any other type has no target component
    fun resolveComponent(type: Int?): ComponentName? {
        return when (type) {
            3 -> qqJumpComponent
            1 -> wechatShareImgComponent
            2 -> wechatTimelineComponent
            else -> {
                null
            }
        }
    }


    fun shareToQQ(activity: Activity?, type: Int, url: String, title: String, summary: String?, imgUrl: String) {
        if (activity != null) {
            // Type 3 maps to FRIEND, and every other value, including 4, maps to ZONE.
            val qqScene = if (3 == type) QQShareBean.QQScene.FRIEND else QQShareBean.QQScene.ZONE
            QQShare.share(
                activity,
                QQShareBean(qqScene, title, summary, url, imgUrl)
            )
        }
    }

    fun shareToWechat(type: Int, url: String, title: String, summary: String?, imgUrl: String) {
        val wechatShareBean =
            if (1 == type) WechatShareBean(WechatShareBean.WechatScene.FRIEND,
                WechatShareBean.WechatShareType.WEB)
            else WechatShareBean(WechatShareBean.WechatScene.MOMENTS,
                WechatShareBean.WechatShareType.WEB)
        wechatShareBean.url = url
        wechatShareBean.title = title
        wechatShareBean.desc = summary
        wechatShareBean.imgUrl = imgUrl
        // Falls back to an empty openId when no user is logged in or the user has no WeChat id.
        wechatShareBean.openId = ModulesMgr.get(ILoginModule::class.java).currentUser?.weChatOpenId
            ?: ""
        WechatShareUtil.shareWeb(wechatShareBean)
    }

    fun shareWeb(activity: Activity?, type: Int?, url: String?, linkTitle: String?, summary: String?, imgUrl: String?) {
        // A null url, title or image becomes an empty string before dispatch, while summary stays
        // nullable.
        val url = url ?: ""
        val linkTitle = linkTitle ?: ""
        val imgUrl = imgUrl ?: ""
        when (type) {
            // The !! cannot throw here, since only non-null values match these branches; a null or
            // unknown type shares nothing.
            1, 2 -> shareToWechat(type!!, url, linkTitle, summary, imgUrl)
            3, 4 -> shareToQQ(activity, type!!, url, linkTitle, summary, imgUrl)
        }
    }


    fun shareText(activity: Activity, type: Int?, text: String?) {
        if (type == 4) {
            return
        }
        // Moments text goes through the WeChat share util as a TEXT bean, while type 1 falls
        // through to an intent aimed at ShareImgUI and type 3 to QQ's JumpActivity.
        if (type == 2) {
            val wechatShareBean = WechatShareBean(
                WechatShareBean.WechatScene.MOMENTS,
                WechatShareBean.WechatShareType.TEXT
            )
            wechatShareBean.desc = text
            wechatShareBean.openId = ModulesMgr.get(ILoginModule::class.java).currentUser?.weChatOpenId
                ?: ""
            WechatShareUtil.shareWeb(wechatShareBean)
            return
        }
        // A null or unlisted type stops here without sharing.
        val shareUpComponent = resolveComponent(type) ?: return
        val shareBuilder = CommentListener.ShareIntentBuilder(activity).setType("text/plain").setText(text)
        shareBuilder.setComponent(shareUpComponent)
        shareBuilder.build().start()
    }

    fun shareImage(activity: Activity, type: Int?, url: String?) {
        if (type == 4) {
            return
        }
        val shareUpComponent = resolveComponent(type) ?: return
        // FileUriProvider wraps the local path into a Uri for the image MIME type before it is
        // attached as the stream.
        val shareBuilder = CommentListener.ShareIntentBuilder(activity).setType("image/*").addStream(FileUriProvider.getUri(activity, "image/*", File(url)))
        shareBuilder.setComponent(shareUpComponent)
        shareBuilder.build().start()
    }

    fun shareVideo(activity: Activity, type: Int?, url: String?) {
        if (type == 4) {
            return
        }
        // Unlike the other media methods, an unresolved type still starts the intent, just without
        // a target component.
        val shareUpComponent = resolveComponent(type)
        if (shareUpComponent != null) {
            val shareBuilder = CommentListener.ShareIntentBuilder(activity).setType("video/*").addStream(FileUriProvider.getUri(activity, "video/*", File(url)))
            shareBuilder.setComponent(shareUpComponent)
            shareBuilder.build().start()
        } else {
            val shareBuilder = CommentListener.ShareIntentBuilder(activity).setType("video/*").addStream(FileUriProvider.getUri(activity, "video/*", File(url)))
            shareBuilder.build().start()
        }
    }

    fun shareFile(activity: Activity, type: Int?, url: String?) {
        if (type == 4) {
            return
        }
        val shareUpComponent = resolveComponent(type) ?: return
        val shareBuilder = CommentListener.ShareIntentBuilder(activity).setType("*/*").addStream(FileUriProvider.getUri(activity, "*/*", File(url)))
        shareBuilder.setComponent(shareUpComponent)
        shareBuilder.build().start()
    }
}
