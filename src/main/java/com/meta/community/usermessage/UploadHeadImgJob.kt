/*
 * Uploads the image file at path as a single item through the OssManager singleton, tagged with
 * the bean's uuid. The result is reported to UploadHeadImgCallback, which receives this job and so
 * can reach viewModel and bean.
 */
package com.meta.community.usermessage

import app.share.upload.util.UploadItemFactory
import com.meta.common.base.LibApp
import com.meta.common.utils.VideoCompressFileUtil
import com.meta.community.bean.UserMessageBean
import com.meta.upload.OssManager
import java.util.ArrayList

class UploadHeadImgJob(
    val viewModel: UserMessageViewModel,
    val path: String,
    val bean: UserMessageBean
) {

    fun process() {
        val manager = OssManager.Companion.getInstance()
        val list = ArrayList<OssManager.UploadItem>()
        // The factory may return null, and the check below relies on that.
        val item = UploadItemFactory.create(
            path,
            "metaapp-user",
            1,
            bean.uuid,
            savePath = VideoCompressFileUtil.getDecodePath()
        )
        // Nothing is uploaded when no item could be built for the path
        if (item != null) {
            list.add(item)
            // The upload call takes a list, but this job only ever sends a list of one item.
            manager.upload(LibApp.context, list, UploadHeadImgCallback(this))
        }
    }
}
