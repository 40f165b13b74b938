/*
 * Shares local images or videos to Douyin through its open SDK. It first checks that the app is
 * installed, then wraps the given paths in a video or image object, attaches the optional hashtags
 * and sends one share request. If the app is missing, it only shows a toast.
 */
package app.share

import android.app.Activity
import app.douyin.open.sdk.api.DouyinShareApiProvider
import com.meta.location.helper.AppInstallChecker
import com.bytedance.sdk.open.aweme.base.ImageObject
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.meta.common.utils.ToastUtil
import com.meta.share.R

object DouyinShare {
    fun shareToDouyin(
        activity: Activity,
        isVideo: Boolean,
        paths: ArrayList<String>,
        hashTag: ArrayList<String>?,
    ) {
        if (!AppInstallChecker.isDouyinInstalled(activity)) {
            ToastUtil.showShort(R.string.share_douyin_not_install)
            return
        }
        val mShareAPI = DouyinShareApiProvider.createApi(activity)
        val request = Share.Request()
        val content = MediaContent()
        // The same path list is used for both kinds, so callers should pass only videos or only
        // images to match isVideo.
        if (isVideo) {
            val videoObject = VideoObject()
            videoObject.mVideoPaths = paths
            content.mMediaObject = videoObject
        } else {
            val imageObject = ImageObject()
            imageObject.mImagePaths = paths
            content.mMediaObject = imageObject
        }
        request.mMediaContent = content
        //分享回调页
        request.callerLocalEntry = "com.meta.box.douyinapi.DouYinEntryActivity"
        request.mState = "ss"
        // A null hashtag list is passed on unchanged.
        request.mHashTagList = hashTag
        mShareAPI.share(request)
    }
}
