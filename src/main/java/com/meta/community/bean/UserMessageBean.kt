package com.meta.community.bean

/**
 * The user's community profile that the profile page edits.
 */
class UserMessageBean @JvmOverloads constructor(
    var nickname: String? = null,
    var portrait: String? = null,
    var signature: String? = null,
    var gender: String? = null,
    var birth: String? = null,
    var province: String? = null,
    var city: String? = null,
    var uuid: String = ""
)
