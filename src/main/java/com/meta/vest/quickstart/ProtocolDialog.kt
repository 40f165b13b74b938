/*
 * Shows the protocol screen through ProtocolManager once an ad slot is ready and maps its events
 * onto the ad callback: 0 reports shown, 1 reports closed, 2 opens a non-null link in the web
 * module, and other event ids do nothing.
 */
package com.meta.vest.quickstart

import video.feed.callback.ad.AdListener
import video.feed.callback.ad.AdStateListener
import app.vest.protocol.ProtocolManager
import com.meta.common.base.BaseKtActivity
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.func.web.IWebModule

class ProtocolDialog(val activity: BaseKtActivity) : AdListener {
    override fun onAdReady(callback: AdStateListener) {
        ProtocolManager.show(activity) { eventId, url ->
            when (eventId) {
                0 -> callback.onAdShown()
                1 -> callback.onAdClosed()
                // 打开协议链接
                2 -> if (url != null) ModulesMgr.get(IWebModule::class.java).gotoWebActivity(
                    activity,
                    url,
                    null,
                    null
                )
            }
        }
    }
}
