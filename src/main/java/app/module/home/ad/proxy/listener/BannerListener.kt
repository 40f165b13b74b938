package app.module.home.ad.proxy.listener

/**
 * What happens to a banner ad.
 */
interface BannerListener {
    fun onShow()
    fun onClick()
    fun onClose()
    fun onError(message: String?)
}
