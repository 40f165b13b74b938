package com.meta.pojos

/**
 * A game as the pages show it.
 */
open class MetaAppInfo : AppInfo() {
    var gid: Long = 0
    var appDownCount: Long = 0
    var versionName: String? = null
    var descs: String? = null
    var tag: String? = null
    var videoUrl: String? = null
    var editorIntro: String? = null
    var categoryId: Int = 0
    var categoryName: String? = null
    var apkPublishTime: Long = 0
    var authorName: String? = null
    var appVersionCode: Long = 0

    /** The user's time in the game in ms, and when they last played it. */
    var playTime: Long = 0
    var updateTime: Long = 0

    /** The SHA-1 of the package's central directory, as released and as signed again by the store. */
    var centralDirectorySHA1: String? = null
    var caCentralDirectorySHA1: String? = null

    /** From a store outside the app's own catalogue: it opens the native detail page. */
    var isFromOther = false

    /** Shown from the last answer while the new one loads. */
    var isCache = false

    override fun toString() = "MetaAppInfo(gid=$gid, packageName=$packageName, name=$name)"
}
