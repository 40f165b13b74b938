package app.module.sdk.jerry

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.module.sdk.jerry.request.JerryAdRequest
import com.meta.android.jerry.protocol.ad.IBannerAd
import com.meta.android.jerry.protocol.ad.IVideoAd

/**
 * Stand-in for the Jerry ad SDK: no ad network is reached. It answers as an ad service with no ad to
 * fill would: after a request's time (one second) every video ad and banner load fails with "no fill".
 */
class JerryApi private constructor() {
    var config: AppConfig? = null
        private set
    var posIds: Set<Int> = emptySet()
        private set
    private val handler = Handler(Looper.getMainLooper())

    fun init(application: Application, config: AppConfig) {
        this.config = config
    }

    fun setPosIds(posIds: MutableSet<Int>) {
        this.posIds = posIds.toSet()
    }

    val commentListener = object : VideoAdLoader {
        override fun preload(request: JerryAdRequest) {}

        override fun loadVideoAd(request: JerryAdRequest, listener: IVideoAd.IVideoAdLoadListener) {
            handler.postDelayed({ listener.onAdLoadFailed(NO_FILL) }, REQUEST_TIME_MS)
        }
    }

    val banner = object : BannerLoader {
        override fun showBanner(activity: Activity, container: ViewGroup, listener: IBannerAd.BannerAdListener?) {
            handler.postDelayed({ listener?.onError(NO_FILL) }, REQUEST_TIME_MS)
        }
    }

    interface VideoAdLoader {
        fun preload(request: JerryAdRequest)
        fun loadVideoAd(request: JerryAdRequest, listener: IVideoAd.IVideoAdLoadListener)
    }

    interface BannerLoader {
        fun showBanner(activity: Activity, container: ViewGroup, listener: IBannerAd.BannerAdListener?)
    }

    companion object {
        const val NO_FILL = "no fill"
        const val REQUEST_TIME_MS = 1000L
        private val instance = JerryApi()

        fun get() = instance
    }
}
