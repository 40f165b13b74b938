package app.douyin.open.sdk.api

import android.app.Activity
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi

/**
 * The Douyin open API for sharing from an activity.
 */
object DouyinShareApiProvider {
    fun createApi(activity: Activity) = DouYinOpenApi(activity)
}
