/*
 * Handles OssManager's per-file callbacks for one UploadTask and turns each into an
 * UploadFileEvent through the task's service. Each success or error increments the service's
 * shared completedCount, and each success rewrites the task's shared uploadContent so local paths
 * become remote URLs. onProgress asks the service to blend the current file's fraction into the
 * finished share. When all items finish, onAllComplete submits the rewritten content with
 * postForum2. The compress callbacks only send analytics events.
 */
package com.meta.publishpost.service

import com.meta.analytics.Analytics
import com.meta.config.LibBuildConfig
import com.meta.p4n.trace.L
import com.meta.upload.OssManager
import event.publish.PublishEvents
import java.util.LinkedList

internal class UploadFileListener(
    private val task: UploadTask,
    private val list: LinkedList<OssManager.UploadItem?>
) : OssManager.UploadListener {
    override fun onSuccess(key: String) {
        task.service.completedCount++
        val coverUrl = task.service.keyToCover[key]

        // keyToCover holds entries only for videos with a non-blank cover, so images skip this
        // step; the cover's local path in the content becomes the uploaded video's URL plus a
        // fixed query.
        if (coverUrl != null && !coverUrl.isBlank()) {
            task.uploadContent.element = task.uploadContent.element.replace(
                coverUrl,
                LibBuildConfig.COMMUNITY_UPLOAD_FILE_URL + key + "?x-oss-process=video/snapshot,t_1000,m_fast,f_png,ar_auto"
            )
        }
        // String.replace swaps every occurrence of the local path for the base URL plus key, and
        // the result goes back into the shared Ref so later callbacks and onAllComplete see it.
        val read = task.service.uploadKeyToPath[key]
        if (read != null && !read.isBlank()) {
            task.uploadContent.element = task.uploadContent.element.replace(read, LibBuildConfig.COMMUNITY_UPLOAD_FILE_URL + key)
        }
        val postForumData = task.forumData
        val blockType = task.service.pathToBlockType[read]
        // Progress is finished files over the total, so with totalCount 4 the second finished file
        // reports 0.5.
        task.service.dispatchUploadEvent(
            read,
            postForumData,
            blockType,
            (task.service.completedCount.toDouble() / task.service.totalCount),
            "uploadProgress",
            task.uploadContent.element,
            task.isRecordData
        )
        L.d("文件上传部分 ", task.uploadContent.element, key)
    }

    override fun onError(key: String, err: String) {
        L.d("文件上传", key + err)
        task.service.completedCount++
        val path = task.service.uploadKeyToPath[key]
        val postForumData = task.forumData
        val blockType = task.service.pathToBlockType[path]
        task.service.dispatchUploadEvent(
            path,
            postForumData,
            blockType,
            (task.service.completedCount.toDouble() / task.service.totalCount),
            "uploadFailed",
            task.uploadContent.element,
            task.isRecordData
        )
    }

    override fun onProgress(key: String, progress: Double) {
        val path = task.service.uploadKeyToPath[key]
        val p4nProgress: Double = task.service.computeProgress(progress)
        L.d("文件上传", p4nProgress)
        val postForumData = task.forumData
        val blockType = task.service.pathToBlockType[path]
        task.service.dispatchUploadEvent(
            path,
            postForumData,
            blockType,
            p4nProgress,
            "uploadProgress",
            task.uploadContent.element,
            task.isRecordData
        )
    }


    override fun onAllComplete() {
        // Set to the item count instead of incremented, so the finished count equals the list size
        // whatever the earlier callbacks counted.
        task.service.completedCount = this.list.size
        L.d("文件上传全部完成", task.uploadContent.element)
        task.service.postForum2(
            task.uploadContent.element,
            task.forumData,
            task.isRecordData
        )
    }

    override fun onSizeCheck(compressType: String) {
        Analytics.kind(PublishEvents.videoCompressCancel)
            .put("compress_type", compressType).send()
    }

    override fun onCompressed() {
        Analytics.kind(PublishEvents.videoCompressSuccess).send()
    }

    override fun onCompressFailed() {
        Analytics.kind(PublishEvents.videoCompressFail).send()
    }
}
