package com.meta.router.interfaces.business.withdrawal

/**
 * Posted on the bus after a withdrawal is submitted: whether it was accepted, its currency, and the back
 * end's code and message.
 */
class EventWithDrawState(val ok: Boolean, val type: String, val code: Int, val msg: String)
