package com.meta.publishpost.bean

/** A circle's forum blocks (the chips a post may go under). */
class ForumBlockListBean {
    var return_code: Int = 0
    var return_msg: String? = null
    var data: MutableList<DataBean>? = null

    class DataBean {
        var blockId: Long? = null
        var blockName: String? = null
        var isCheck: Boolean = false
    }
}
