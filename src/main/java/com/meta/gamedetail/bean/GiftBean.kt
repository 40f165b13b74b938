package com.meta.gamedetail.bean

/**
 * A gift of a game (a code for its goods): its name and content, and the code the user received (null or blank
 * while not received).
 */
class GiftBean(val id: Long, val name: String?, val content: String?, val receivedCode: String?)
