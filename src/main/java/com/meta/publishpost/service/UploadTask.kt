package com.meta.publishpost.service

import com.meta.common.base.LibApp
import com.meta.publishpost.bean.DraftEditorBlock
import com.meta.publishpost.bean.PostForumData
import com.meta.upload.OssManager
import kotlin.jvm.internal.Ref

/**
 * One post's upload: its local files go to OSS one after another (UploadFileListener rewrites the content as
 * each ends), then the content is published.
 */
internal class UploadTask(
    val service: UploadFileService,
    private val blocks: List<DraftEditorBlock>,
    private val tag: String?,
    private val userId: String?,
    val forumData: PostForumData,
    val uploadContent: Ref.ObjectRef<String>,
    val isRecordData: Boolean
) {
    fun execute() {
        val items = service.collectUploadItems(blocks, tag, userId)
        service.totalCount = items.size
        service.completedCount = 0
        service.dispatchUploadEvent(null, forumData, null, 0.0, "uploadStart", uploadContent.element, isRecordData)
        OssManager.getInstance().upload(LibApp.context, items.filterNotNull(), UploadFileListener(this, items))
    }
}
