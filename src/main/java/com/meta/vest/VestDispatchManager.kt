package com.meta.vest

import app.shared.ui.event.ProtocolAgreedEvent
import app.vest.ResultListener
import com.meta.common.base.BaseKtActivity
import events.bus.core.AppEventBus
import video.feed.callback.ad.AdListener
import video.feed.callback.ad.AdStateListener

/**
 * The vest package's start: the protocol consent first (refusing it closes the screen), then the region
 * lock check, then the guarded call.
 */
object VestDispatchManager {
    fun guardCall(activity: BaseKtActivity, protocol: AdListener, lock: ResultListener, originalCall: () -> Any?) {
        protocol.onAdReady(object : AdStateListener {
            override fun onAdShown() {
                AppEventBus.getDefault().postSticky(ProtocolAgreedEvent())
                lock.onCallback { originalCall() }
            }

            override fun onAdClosed() {
                activity.finish()
            }
        })
    }
}
