package com.meta.common.base

/**
 * The back end's answer: its code (200 when it went well) and message.
 */
open class BaseBean {
    var return_code: Int = 0
    var return_msg: String? = null
}
