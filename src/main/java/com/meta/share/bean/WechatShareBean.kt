package com.meta.share.bean

import android.graphics.Bitmap

/**
 * What a share to WeChat carries: the scene, the kind of message and its content; the thumbnail comes
 * from bitmap, resId, filePath or imgUrl.
 */
class WechatShareBean(val scene: WechatScene, val type: WechatShareType) {
    enum class WechatScene { FRIEND, MOMENTS, FAVORITE }
    enum class WechatShareType(val value: String) { WEB("web"), TEXT("text"), IMAGE("img"), MUSIC("music"), VIDEO("video"), PROGRAM("program") }
    enum class ProgramType { RELEASE, DEBUG, PREVIEW }

    var url: String? = null
    var title: String? = null
    var desc: String? = null
    var imgUrl = ""
    var openId: String? = null
    var bitmap: Bitmap? = null
    var resId = 0
    var filePath = ""
    var miniProgramType = ProgramType.RELEASE
    var userName: String? = null
    var pageUrl: String? = null
}
