/*
 * Holds a list of game records and turns each one into a MetaAppInfoEx for the app-info layer.
 * toMetaAppInfoEx copies the matching fields straight across and adapts the other three.
 */
package com.meta.user.fragment.bean

import app.game.detail.util.GameTimeUtil
import com.meta.common.base.BaseBean
import com.meta.pojos.MetaAppInfo
import com.meta.pojos.MetaAppInfoEx

class ServiceGameListEntity : BaseBean() {
    var data: List<DataBean>? = null

    class DataBean {
        var displayName: String? = null
        var packageName: String? = null
        var latestPlay: String? = null
        var iconUrl: String? = null
        var duration: Long = 0
        var centralDirectorySHA1: String? = null
        var cdnUrl: String? = null
        var gid: Long = 0
        var fileSize: Long = 0
        var appDownCount: Long = 0
        var regenerationMode: String? = null

        /**
         * Builds a fresh MetaAppInfo on each call, so changing the result leaves this bean
         * untouched.
         */
        fun toMetaAppInfoEx(): MetaAppInfoEx {
            val metaAppInfo = MetaAppInfo()
            metaAppInfo.name = displayName
            metaAppInfo.iconUrl = iconUrl
            metaAppInfo.packageName = packageName
            metaAppInfo.cdnUrl = cdnUrl
            metaAppInfo.gid = gid
            metaAppInfo.updateTime = GameTimeUtil.parseTimestamp(latestPlay)
            // Multiplies by 1000, so a duration of 90 gives a playTime of 90000.
            metaAppInfo.playTime = duration * 1000
            metaAppInfo.apkSize = fileSize
            metaAppInfo.appDownCount = appDownCount
            // The flag is true unless regenerationMode is exactly "notUpdate", so a null mode also
            // gives true.
            return MetaAppInfoEx(metaAppInfo,regenerationMode !="notUpdate")
        }
    }
}
