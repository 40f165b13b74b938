package com.meta.pojos.event

/**
 * A sign-in ended.
 */
class LoginResultEvent(val isLoginSuccess: Boolean, val msg: String? = null)
