package com.meta.gamedetail.utils

import com.meta.common.mmkv.MetaKV

/**
 * The games the user has subscribed to (pre-registered), kept on the device.
 */
object GameSubscribeUtils {
    fun isGameSubscribed(gid: Long) = MetaKV.getBoolean("game_subscribed_$gid")

    fun setGameSubscribed(gid: Long, subscribed: Boolean) = MetaKV.putBoolean("game_subscribed_$gid", subscribed)
}
