package com.meta.share.bean

/**
 * What a share to QQ carries: a link, a local image or an audio, with the callbacks of its result.
 */
class QQShareBean(
    val scene: QQScene,
    val title: String,
    val desc: String?,
    val url: String,
    val imgUrl: String
) {
    enum class QQScene { FRIEND, ZONE }

    var localPath = ""
    var audioUrl = ""
    var isArk = false
    var app = ""
    var view = ""
    var meta = ""
    var successCallback: (Any?) -> Unit = {}
    var cancelCallback: () -> Unit = {}
    var errorCallback: (Int, String, String) -> Unit = { _, _, _ -> }
}
