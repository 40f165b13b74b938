package com.meta.web.ad

/**
 * The ad shown while a game downloads.
 */
object DownloadAdUtil {
    /** Its settings when the back end gives none: off. */
    const val defaultConfigParams = "{\"enableDownloadAd\":false}"

    fun isEnableDownloadAd(): Boolean = com.meta.analytics.libra.ToggleControl.getValue("control_download_ad", false)
}
