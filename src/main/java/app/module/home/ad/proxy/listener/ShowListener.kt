package app.module.home.ad.proxy.listener

/**
 * What happens to a video ad that was asked to show.
 */
interface ShowListener {
    fun onShow()
    fun onShowClick()
    fun onShowSkip()
    fun onShowReward()
    fun onShowClose()
    fun onShowError(message: String?)
}
