package com.meta.android.jerry.protocol.ad

/**
 * Stand-in for the Jerry ad SDK's banner ad (see app.module.sdk.jerry.JerryApi).
 */
interface IBannerAd {
    interface BannerAdListener {
        fun onShow()
        fun onClick()
        fun onClose()
        fun onError(message: String?)
    }
}
