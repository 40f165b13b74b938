package com.meta.community.bean

import com.meta.pojos.MetaUserInfo

/**
 * The back end's answer to a profile save.
 */
class SaveUserMessageBean(val return_code: Int, val return_msg: String, val data: MetaUserInfo?)
