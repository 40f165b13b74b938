/*
 * Turns OSS byte counts for one file into a fraction for the listener and reports only increases.
 */
package com.meta.upload

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest

/**
 * Passes one file's upload progress (0 to 1) to the listener, each time it grows.
 */
class UploadProgressCallback(
    private var lastProgress: Double,
    private val listener: OssManager.UploadListener,
    private val item: OssManager.UploadItem
) : OSSProgressCallback<PutObjectRequest> {
    override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
        // A zero or unknown total is skipped, which avoids dividing by zero.
        if (totalSize <= 0) return
        val progress = currentSize.toDouble() / totalSize
        // Only a larger fraction is reported; 512 of 1024 bytes gives 0.5, and a repeated 0.5 is
        // dropped.
        if (progress > lastProgress) {
            lastProgress = progress
            listener.onProgress(item.key, progress)
        }
    }
}
