package com.meta.pojos

/**
 * The signed-in user.
 */
class MetaUserInfo {
    var uuId: String? = null
    var sessionId: String? = null
    var userName: String? = null
    var isGuest: Boolean = false
}
