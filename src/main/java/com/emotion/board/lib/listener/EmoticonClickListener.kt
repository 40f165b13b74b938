package com.emotion.board.lib.listener

/**
 * A tap on the emoticon board: an emoticon (o), or the delete key.
 */
interface EmoticonClickListener<T> {
    fun onEmoticonClick(o: T?, actionType: Int, isDelBtn: Boolean)
}
