/*
 * Shares a QQShareBean to QQ friends or to Qzone through the Tencent SDK. share creates a Tencent
 * instance for the app's QQ id and picks a path by the bean's scene. Each path builds a Bundle of
 * share parameters and hands it to the SDK with a listener that relays results to the bean's
 * callbacks. A null activity or any other scene does nothing and fires no callback.
 */
package app.share

import android.app.Activity
import android.os.Bundle
import com.meta.config.LibBuildConfig
import com.meta.p4n.trace.L
import com.meta.share.R
import com.meta.share.bean.QQShareBean
import com.tencent.tauth.Tencent
import org.json.JSONObject
import java.io.File

object QQShare {
    private fun shareToQzone(activity: Activity, qqShare: QQShareBean, tencent: Tencent) {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", qqShare.title)
        params.putString("targetUrl", qqShare.url)
        val imgUrl = ArrayList<String>()
        // Qzone receives the single imgUrl wrapped in a list.
        imgUrl.add(qqShare.imgUrl)
        params.putStringArrayList("imageUrl", imgUrl)
        tencent.shareToQzone(activity, params, QzoneShareListener(qqShare))
    }

    fun share(activity: Activity?, qqShare: QQShareBean) {
        if (null != activity) {
            val mTencent = Tencent.createInstance(LibBuildConfig.QQ_APP_ID, activity.application)
            when (qqShare.scene) {
                QQShareBean.QQScene.FRIEND -> shareToFriend(activity, qqShare, mTencent)
                QQShareBean.QQScene.ZONE -> shareToQzone(activity, qqShare, mTencent)
                else -> {}
            }
        }
    }

    private fun shareToFriend(activity: Activity, qqShare: QQShareBean, tencent: Tencent) {
        val params = Bundle()
        // The payload priority is local image, then audio, then plain link, so a non-blank
        // localPath wins even when audioUrl is also set.
        if (qqShare.localPath.isNotBlank()) {
            val file = File(qqShare.localPath)
            // A bad local file is reported through errorCallback with code 0, and the SDK is never
            // called.
            if (!file.exists()) {
                qqShare.errorCallback.invoke(0, "图片文件不存在", "")
                return
            }
            // 5 * 1024 * 1024 is 5,242,880 bytes, and a file of exactly that size is already
            // rejected.
            if (file.length() >= 5 * 1024 * 1024) {
                qqShare.errorCallback.invoke(0, "图片文件不得大于5M", "")
                return
            }
            params.putInt(
                "req_type",
                5
            )
            params.putString(
                "imageLocalUrl",
                qqShare.localPath
            )
        } else if (qqShare.audioUrl.isNotBlank()) {
            params.putInt("req_type", 2)
            params.putString("audio_url", qqShare.audioUrl)
            params.putString("targetUrl", qqShare.url)
            params.putString("title", qqShare.title)
        } else {
            params.putInt(
                "req_type",
                1
            )
            params.putString("targetUrl", qqShare.url)
            params.putString("title", qqShare.title)
        }
        // Summary, image URL and app name are added in every branch, including local-image shares.
        params.putString("summary", qqShare.desc)
        params.putString("imageUrl", qqShare.imgUrl)
        params.putString("appName", activity.getString(R.string.app_name))
        // Ark info is added only when the bean asks for it, after the common fields.
        if (qqShare.isArk) {
            putArkInfo(params, qqShare)
        }
        L.d(
            "联运.支付分享",
            "qqShare",
            qqShare.successCallback,
            qqShare.cancelCallback,
            qqShare.errorCallback
        )
        tencent.shareToQQ(activity, params, FriendShareListener(qqShare))
    }

    private fun putArkInfo(params: Bundle, qqShare: QQShareBean) {
        val jsonObject = JSONObject()
        jsonObject.put("app", qqShare.app)
        jsonObject.put("view", qqShare.view)
        jsonObject.put("meta", qqShare.meta)

        // The three ark fields reach the SDK as one JSON string.
        params.putString("share_to_qq_ark_info", jsonObject.toString())
    }
}
