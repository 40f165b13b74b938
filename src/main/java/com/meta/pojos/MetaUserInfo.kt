/*
 * Plain mutable holder of the signed-in user's profile, session and bound accounts; every field
 * starts as null, false or 0.
 */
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
    /**
     * Balance and gold are kept as text, so any arithmetic on them needs parsing first.
     */
    var userBalance: String? = null
    var userGold: String? = null
    var qqOpenId: String? = null
    var weChatOpenId: String? = null
    var userId: String? = null
    var signature: String? = null
    var userGender: String? = null
    var province: String? = null
    var city: String? = null
    var cashMaxRecord: String? = null
    var frontCardNo: String? = null
    var frontRealName: String? = null
    /**
     * age is stored apart from birth; nothing here keeps the two in agreement.
     */
    var age: Int = 0
    var token: String? = null
    /** The accounts bound for withdrawal (WeChat, Alipay) and the identity and phone given with them. */
    var isBindWinxin: Boolean = false
    var wechatNickName: String? = null
    var wechatHeadImgUrl: String? = null
    var alipayUserId: String? = null
    var isBindAlipay: Boolean = false
    var alipayNickName: String? = null
    var alipayHeadImgUrl: String? = null
    var userRealName: String? = null
    var isBindIdCard: Boolean = false
    var phoneNumber: String? = null
    var isBindPhone: Boolean = false
}
