package com.meta.share.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import com.meta.common.utils.ToastUtil
import com.meta.share.R
import com.meta.share.bean.ShareContentBean

/**
 * Hands a share to the platform's app (WeChat for targets 1 and 2, QQ for 3 and 4) through the system's
 * share intent.
 */
class ShareDialog private constructor() {
    fun show(activity: Activity, target: Int, params: ShareParamsRequest.ShareParams) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .setPackage(if (target <= 2) "com.tencent.mm" else "com.tencent.mobileqq")
            .putExtra(Intent.EXTRA_SUBJECT, params.title)
            .putExtra(Intent.EXTRA_TEXT, listOfNotNull(params.title, params.desc, params.url).joinToString("\n"))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.showShort(R.string.share_app_not_installed)
        }
    }

    companion object {
        @JvmField
        val instance = ShareDialog()

        /** Shares what a web page sent. */
        @JvmStatic
        fun show(activity: Activity, bean: ShareContentBean) =
            instance.show(activity, bean.target, ShareParamsRequest.ShareParams(bean.title, bean.desc, bean.iconUrl, bean.url))
    }
}
