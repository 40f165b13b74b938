package com.meta.upload.bean

/**
 * The back end's answer to an upload's signature: the Authorization to send and the Date it signed.
 */
class TokenBean {
    var return_code: Int = 0
    var return_msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var authorization: String? = null
        var date: String? = null
    }
}
