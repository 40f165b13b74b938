/*
 * Each SDK banner callback is forwarded unchanged to the listener; with a null listener every
 * event is dropped.
 */
package app.module.home.jerry

import app.module.home.ad.proxy.listener.BannerListener
import com.meta.android.jerry.protocol.ad.IBannerAd

/**
 * Hands the ad SDK's banner events to the app's listener.
 */
class BannerAdCallback(private val listener: BannerListener?) : IBannerAd.BannerAdListener {
    override fun onShow() {
        listener?.onShow()
    }

    override fun onClick() {
        listener?.onClick()
    }

    override fun onClose() {
        listener?.onClose()
    }

    /**
     * The SDK's message is passed on as it is, null included.
     */
    override fun onError(message: String?) {
        listener?.onError(message)
    }
}
