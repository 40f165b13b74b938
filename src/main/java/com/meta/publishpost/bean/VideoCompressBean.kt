package com.meta.publishpost.bean

/**
 * The back end's latest video plugin (compress or edit): where to download it, its MD5 and its time.
 */
class VideoCompressBean {
    var return_code = 0
    var data: Data? = null

    class Data {
        var cdnUrl: String? = null
        var md5: String? = null
        var timestamp: Long = 0
    }
}
