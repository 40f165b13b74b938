package com.meta.user.fragment.bean

/**
 * The liveness lock's config: the page of the user's liveness.
 */
class UserActiveUrlBean {
    var url: String = ""
}
