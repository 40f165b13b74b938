/*
 * Registered with ARouter at /video/module, it opens the export screen through the /video/export
 * route and passes the clip's path, the cut range and the source page as extras.
 */
package com.meta.videoedit

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.router.interfaces.business.videoedit.IVideoEditModule
import core.router.api.launcher.ArouterHelper

/**
 * The video edit screens, opened by their routes.
 */
@Route(path = "/video/module", name = "视频编辑模块")
class VideoEditModuleImpl : IVideoEditModule {
    /**
     * recordVideoEntity may be null. The extra keys must match what the export screen reads.
     */
    override fun gotoVideoExport(activity: Activity, path: String, startTime: Int, endTime: Int, recordVideoEntity: String?, fromPage: String) {
        ArouterHelper.getInstance().build("/video/export").withString("videoPath", path)
            .withInt("startTime", startTime).withInt("endTime", endTime)
            .withString("recordVideoEntity", recordVideoEntity).withString("fromPage", fromPage).navigation(activity)
    }
}
