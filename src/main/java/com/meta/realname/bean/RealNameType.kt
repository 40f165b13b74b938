package com.meta.realname.bean

/**
 * Whom a rule is for: a guest, or a verified young user; type is the rule's age value for a guest.
 */
enum class RealNameType(val type: String) {
    USER_GUEST("guest"),
    USER_YOUTH("youth")
}
