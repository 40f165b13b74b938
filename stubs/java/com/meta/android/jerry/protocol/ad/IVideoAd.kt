package com.meta.android.jerry.protocol.ad

import android.app.Activity
import com.meta.android.jerry.protocol.ContextExtra

/**
 * Stand-in for the Jerry ad SDK's video ad (see app.module.sdk.jerry.JerryApi).
 */
interface IVideoAd {
    fun showAd(activity: Activity, listener: VideoAdListener, extra: ContextExtra)

    interface IVideoAdLoadListener {
        fun onAdReceived(list: List<IVideoAd>?)
        fun onAdLoadFailed(s: String?)
    }

    interface VideoAdListener {
        fun onShow()
        fun onShowClick()
        fun onShowSkip()
        fun onShowReward()
        fun onShowClose()
        fun onShowError(s: String?)
    }
}
