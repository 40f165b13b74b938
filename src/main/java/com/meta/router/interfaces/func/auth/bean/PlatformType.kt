package com.meta.router.interfaces.func.auth.bean

/** The platforms whose accounts a user binds. */
enum class PlatformType { WX, ALIPAY }
