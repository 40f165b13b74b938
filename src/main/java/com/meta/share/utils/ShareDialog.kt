package com.meta.share.utils

import android.app.Activity
import app.ingame.ListenerHolder
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.func.share.IShareModule
import com.meta.share.bean.ShareContentBean

/**
 * Shares a page to WeChat (targets 1 and 2) or QQ (3 and 4) through the share module.
 */
class ShareDialog private constructor() {
    fun show(activity: Activity, target: Int, params: ShareParamsRequest.ShareParams) {
        ModulesMgr.get(IShareModule::class.java)
            .shareWeb(activity, target, params.url, params.title, params.desc, params.iconUrl)
        // The in-game share waits for the target that the share went to.
        ListenerHolder.listener?.onValue(target)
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
