package com.meta.box.login.information.viewmodel

import com.meta.config.LibBuildConfig
import com.meta.upload.OssManager
import kotlin.jvm.internal.Ref

/**
 * The end of a head's upload: its URL becomes the head that is saved with the nickname; a failed upload is
 * reported as the save's failure and nothing is saved.
 */
class UploadHeadImgCallback(
    private val userDefaultIcon: Ref.ObjectRef<String?>,
    private val userNikeName: String?,
    private val path: String,
    private val viewmodel: UserInformationViewmodel
) : OssManager.UploadListener {
    private var failed = false

    override fun onProgress(url: String, progress: Double) {}

    override fun onSuccess(url: String) {
        userDefaultIcon.element = LibBuildConfig.OSS_ENDPOINT + "/metaapp-user/" + url
    }

    override fun onError(url: String, error: String) {
        failed = true
        viewmodel.uploadFailed(error)
    }

    override fun onAllComplete() {
        if (!failed) viewmodel.saveUser(userNikeName ?: "", userDefaultIcon.element)
    }

    override fun onCompressed() {}

    override fun onCompressFailed() {}

    override fun onSizeCheck(size: String) {}
}
