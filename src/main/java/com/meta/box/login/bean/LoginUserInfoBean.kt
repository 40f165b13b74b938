package com.meta.box.login.bean

/**
 * The user as the sign-in service answers: the account, its balances and its verified identity.
 */
class LoginUserInfoBean {
    var uuid: String? = null
    var birth: String? = null
    var sessionId: String? = null
    var userName: String? = null
    var userIcon: String? = null
    var cash: Double = 0.0
    var gold: Long = 0
    var qqOpenId: String? = null
    var weChatOpenId: String? = null
    var userId: Long = 0
    var signature: String? = null
    var userGender: Int = 0
    var cashMaxRecord: String? = null
    var frontCardNo: String? = null
    var frontRealName: String? = null
    var age: Int = 0
    var token: String? = null
}
