package com.meta.router.interfaces.business.withdrawal

/**
 * A withdrawal's end, as the bus posts it: whether it succeeded, its currency, the code (200 on success) and
 * the message.
 */
data class EventWithDrawState(val success: Boolean, val currencyType: String?, val code: Int, val msg: String?)
