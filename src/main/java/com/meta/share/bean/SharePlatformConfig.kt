package com.meta.share.bean

/**
 * How the platforms show: the item's top padding (firstMargin), its icon's size (spacing) and the name's top
 * margin (imgTextGap) in dp, the name's size in sp (tvSize), and whether the name shows (isShowTitle).
 */
class SharePlatformConfig(val firstMargin: Int, val spacing: Int, val imgTextGap: Int, val tvSize: Int, val isShowTitle: Boolean)
