package com.meta.home.protocol

import com.meta.common.mmkv.MMKVManager

/**
 * The privacy protocol's state, which the consent dialog stores.
 */
object ProtocolDialogUtils {
    private const val KEY_AGREE = "vest_key_protocol_agree"

    /** 0 once the user agreed, 1 before. */
    fun getProtocolState(): Int = if (MMKVManager.getDefaultMMKV().getBoolean(KEY_AGREE, false)) 0 else 1

    /** The protocol's settings before the back end gives any. */
    fun getDefaultConfigParams(): String = "{\"needAgree\":true}"
}
