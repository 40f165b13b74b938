package com.meta.web.ad

import android.app.Activity
import com.meta.common.record.ResIdBean
import com.meta.pojos.MetaAppInfo
import com.meta.router.event.OnPkgProgressEvent

/**
 * The ad shown while a game downloads, over the ad SDK: it follows the game's download and is done when the
 * download ends.
 */
class DownloadAdController(private val activity: Activity, private val info: MetaAppInfo, private val resIdBean: ResIdBean?) {
    var isDone = false
        private set

    fun onDownloadProgress(event: OnPkgProgressEvent) {
        if (event.pkgName != info.packageName) return
        if (event.status == OnPkgProgressEvent.DownloadStatus.SUCCESS || event.status == OnPkgProgressEvent.DownloadStatus.FAILURE) {
            isDone = true
        }
    }
}
