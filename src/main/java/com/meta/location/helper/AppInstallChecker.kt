package com.meta.location.helper

import android.content.Context
import withdrawal.app.ThirdPartyApps

/**
 * Whether the apps that the app shares to are installed.
 */
object AppInstallChecker {
    @JvmStatic
    fun isWeChatInstalled(context: Context) = ThirdPartyApps.isWeChatInstalled(context)

    @JvmStatic
    fun isQQInstalled(context: Context) = ThirdPartyApps.isQQInstalled(context)

    @JvmStatic
    fun isDouyinInstalled(context: Context) = ThirdPartyApps.isAppInstalled(context, "com.ss.android.ugc.aweme")

    @JvmStatic
    fun isKuaishouInstalled(context: Context) = ThirdPartyApps.isAppInstalled(context, "com.smile.gifmaker")
}
