package com.meta.pojos.event

/**
 * A sign-in ended.
 */
class LoginResultEvent @JvmOverloads constructor(val isLoginSuccess: Boolean, val msg: String? = null)
