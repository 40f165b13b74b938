package com.meta.pojos

import java.io.Serializable

/**
 * A game as the pages show it.
 */
open class MetaAppInfo : Serializable {
    var gid: Long = 0
    var packageName: String? = null
    var name: String? = null
    var iconUrl: String? = null
    var cdnUrl: String? = null
    var apkSize: Long = 0
    var appDownCount: Long = 0
    var versionName: String? = null
    var descs: String? = null

    val appName: String?
        get() = name

    override fun toString() = "MetaAppInfo(gid=$gid, packageName=$packageName, name=$name)"
}
