package com.meta.pojos

/**
 * The signed-in user.
 */
class MetaUserInfo {
    var uuId: String? = null
    var sessionId: String? = null
    var userName: String? = null
    var isGuest: Boolean = false
    var birth: String? = null
    var userIcon: String? = null
    var userBalance: String? = null
    var userGold: String? = null
    var qqOpenId: String? = null
    var weChatOpenId: String? = null
    var userId: String? = null
    var signature: String? = null
    var userGender: String? = null
    var cashMaxRecord: String? = null
    var frontCardNo: String? = null
    var frontRealName: String? = null
    var age: Int = 0
    var token: String? = null
}
