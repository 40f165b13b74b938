package com.meta.router.interfaces.business.videoedit

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Video editing: exporting a cut range of a video.
 */
interface IVideoEditModule : IProvider {
    /** Exports [startTime]..[endTime] (ms) of the video at [path]; [recordVideoEntity] is the record's JSON. */
    fun gotoVideoExport(activity: Activity, path: String, startTime: Int, endTime: Int, recordVideoEntity: String?, fromPage: String)

    override fun init(context: Context?) {}
}
