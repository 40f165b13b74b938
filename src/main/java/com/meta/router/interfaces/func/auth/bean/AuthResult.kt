package com.meta.router.interfaces.func.auth.bean

/** A platform's answer to an authorization request: its auth code, or why there is none. */
class AuthResult(val type: PlatformType, val isSucceed: Boolean, val authCode: String?, val errorMsg: String?)
