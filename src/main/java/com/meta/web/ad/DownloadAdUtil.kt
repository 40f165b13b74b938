package com.meta.web.ad

/**
 * The ad shown while a game downloads.
 */
object DownloadAdUtil {
    /** Its settings when the back end gives none: off. */
    const val defaultConfigParams = "{\"enableDownloadAd\":false}"
}
