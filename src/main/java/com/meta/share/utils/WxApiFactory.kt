package com.meta.share.utils

import com.meta.common.base.LibApp
import com.meta.config.LibBuildConfig
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The app's WeChat API, registered with its WeChat id.
 */
object WxApiFactory {
    fun create(): IWXAPI = WXAPIFactory.createWXAPI(LibApp.context, LibBuildConfig.WX_APP_ID, true)
        .also { it.registerApp(LibBuildConfig.WX_APP_ID) }
}
