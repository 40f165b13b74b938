package com.meta.share.bean

/** How the platforms show: the item's top padding, icon size and the name's top margin (dp), its size (sp), and whether it shows. */
class SharePlatformConfig(val paddingTop: Int, val iconSize: Int, val textMarginTop: Int, val textSize: Int, val showText: Boolean)
