package com.meta.upload

import com.meta.upload.bean.TokenBean

/**
 * The token of one upload, or the error that kept it.
 */
fun interface OssTokenCallback {
    fun onResult(response: TokenBean?, error: String?)
}
