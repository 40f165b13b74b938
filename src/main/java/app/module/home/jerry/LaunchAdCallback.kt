package app.module.home.jerry

import app.module.home.ad.proxy.listener.ShowListener
import app.module.sdk.jerry.launch.AppPackageHelper

/**
 * Hands the ad SDK's launch result to the app's listener: a launched app counts as shown.
 */
class LaunchAdCallback(private val listener: ShowListener?) : AppPackageHelper.LaunchListener {
    override fun onLaunched() {
        listener?.onShow()
    }

    override fun onLaunchFailed(message: String?) {
        listener?.onShowError(message)
    }
}
