package com.meta.publishpost.bean

/** The back end's answer: the community rules page's address. */
class CommunityRuleBean {
    var return_code: Int = 0
    var return_msg: String? = null
    var data: String? = null
}
