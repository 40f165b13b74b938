package com.meta.publishpost.bean

/**
 * The back end's check before a post: until when the user may not post (endQuitTime, ms), and who they are.
 */
class PublishQABean {
    var return_code: Int = 0
    var return_msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var endQuitTime: Long? = null
        var userInfo: PublishResultBean.UserInfoBean? = null
    }
}
