package com.meta.publishpost.bean

/**
 * The back end's answer to a published post.
 */
class PublishResultBean {
    var return_code: Int = 0
    var return_msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var title: String? = null
        var resId: String? = null
        var gameCircleId: String? = null
        var gameCircleName: String? = null
        var blockIds: String? = null
        var content: String? = null
        var userInfo: UserInfoBean? = null
    }

    /** The poster, as the post's list shows them. */
    class UserInfoBean {
        var uuid: String? = null
        var userName: String? = null
        var userIcon: String? = null
    }
}
