/*
 * Uploads a chosen head image file through OssManager and hands the outcome to
 * UploadHeadImgCallback, which gets the view model, path, nickname and icon holder. If building
 * the single upload item fails, the task stops and no callback runs.
 */
package com.meta.box.login.information.viewmodel

import appcore.base.feature.upload.CommentListener
import com.meta.common.base.LibApp
import com.meta.common.utils.VideoCompressFileUtil
import com.meta.upload.OssManager
import kotlin.jvm.internal.Ref

class UploadHeadImgTask(
    private val viewmodel: UserInformationViewmodel,
    private val uuid: String,
    private val path: String,
    private val userDefaultIcon: Ref.ObjectRef<String?>,
    private val userNikeName: String?
){

    fun invoke() {
        val userImageHead = path
        val ossManager = OssManager.getInstance()
        // Holds exactly one item, the head image.
        val pathList = ArrayList<OssManager.UploadItem>()
        val uplaodItem = CommentListener.buildUploadItem(
            userImageHead,
            "metaapp-user",
            1,
            uuid,
            decodePath = VideoCompressFileUtil.getDecodePath()
        )
        // A null item ends the task silently, and the view model is not told.
        if (uplaodItem == null) {
            return
        }
        pathList.add(uplaodItem)
        ossManager.upload(
            LibApp.context, pathList,
            UploadHeadImgCallback(
                userDefaultIcon,
                userNikeName, path,
                viewmodel
            )
        )
    }
}
