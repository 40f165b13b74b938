package com.meta.router.interfaces.func.auth.bean

/** The back end's answer to a binding: the bound account's id, nickname and head image, or why it failed. */
class BindResult(val type: PlatformType, val succeed: Boolean, val errorMsg: String?, val id: String?, val nickName: String?, val headUrl: String?)
