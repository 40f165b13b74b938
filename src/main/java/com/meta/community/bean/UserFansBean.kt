package com.meta.community.bean

/**
 * A page of a user's follows or fans, with their total.
 */
class UserFansBean(val return_code: Int, val return_msg: String?, val data: DataBean?) {
    class DataBean(val total: Int, val userList: List<UserListBean>?) {
        /** The first page, which replaces the list (set by the view model). */
        var isRefresh: Boolean = false

        class UserListBean(val uuid: String?, val nickname: String?, val portrait: String?)
    }
}
