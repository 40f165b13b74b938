package com.meta.share.bean

/** A platform to share to: its target (1 WeChat friend, 2 WeChat moments, 3 QQ friend, 4 QQ zone), name and icon. */
class SharePlatformBean(val target: Int, val text: String, val icon: Int)
