/*
 * Handles the end of one OSS put in an upload list. It reports success or failure for the item's
 * key and deletes the item's compressed copy. It then passes the rest of the list back to
 * OssManager.ossUpload, so items upload one after another, each callback starting the next.
 */
package com.meta.upload

import android.content.Context
import app.core.upload.util.GameAnalyticsEvents
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.File

/**
 * The end of one item's put: reports it, drops its compressed copy and goes on with the rest of the list.
 */
class OssPutCallback(
    private val manager: OssManager,
    private val item: OssManager.UploadItem,
    private val listener: OssManager.UploadListener,
    private val list: List<OssManager.UploadItem>,
    private val context: Context
) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        listener.onSuccess(item.key)
        next()
    }

    override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
        // The service's message is preferred to the client's, and an empty message is reported
        // when neither is present.
        listener.onError(item.key, (serviceException ?: clientException)?.message ?: "")
        next()
    }

    private fun next() {
        // The copy is deleted only when it exists and differs from filePath, so an upload of the
        // original file never deletes it.
        if (!item.compressedPath.isNullOrBlank() && item.compressedPath != item.filePath) {
            GameAnalyticsEvents.deleteFile(File(item.compressedPath!!))
        }
        // item must be the first element of list; drop(1) passes on the rest, so three items leave
        // two.
        manager.ossUpload(context, list.drop(1), listener)
    }
}
