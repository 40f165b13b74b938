package com.meta.community.usermessage

import com.meta.config.LibBuildConfig
import com.meta.upload.OssManager

/**
 * The end of the profile head's upload: its URL becomes the head saved with the profile; a failed upload is
 * reported as the save's failure.
 */
class UploadHeadImgCallback(private val job: UploadHeadImgJob) : OssManager.UploadListener {
    private var failed = false

    override fun onProgress(url: String, progress: Double) {}

    override fun onSuccess(url: String) {
        job.bean.portrait = LibBuildConfig.OSS_ENDPOINT + "/metaapp-user/" + url
    }

    override fun onError(url: String, error: String) {
        failed = true
        job.viewModel.uploadFailed(error)
    }

    override fun onAllComplete() {
        if (!failed) job.viewModel.saveUserMessage(job.bean, null)
    }

    override fun onCompressed() {}

    override fun onCompressFailed() {}

    override fun onSizeCheck(size: String) {}
}
