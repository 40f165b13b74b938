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

    // The detail page's fields.
    /** The size of the unpacked package. */
    var caFileSize: Long = 0
    var tabs: List<GameTab>? = null
    var commentCount: Long = 0
    var regenerationMode: Int = 0
    var installEnvStatus: Int = 0
    /** Not out yet: users subscribe to it. */
    var isSubscribed = false
    var isMandatoryUpdate = false
    var isSelectUpdate = false
    var updateImplementation: Int = 0
    var isDeleteReInstallUpdate = false
    var videoImageUrl: String? = null
    /** The game's screenshots. */
    var imgUrls: List<String>? = null
    var isHorVideo = true
    /** The screenshots with their sizes, and the game's news rows (the brief tab's). */
    val images: List<ImageInfo>? = null
    val informations: Array<GameInfoBean>? = null
    val realAppDownCount: Long get() = appDownCount

    /** A tab of the back end for the game's detail page: its web page. */
    class GameTab(val id: Int, val name: String?, val jumpUrl: String?) : java.io.Serializable {
        fun isValid() = id > 0 && !name.isNullOrEmpty() && !jumpUrl.isNullOrEmpty()
    }

    class ImageInfo(val url: String?, val width: Int, val height: Int) : java.io.Serializable

    override fun toString() = "MetaAppInfo(gid=$gid, packageName=$packageName, name=$name)"
}
