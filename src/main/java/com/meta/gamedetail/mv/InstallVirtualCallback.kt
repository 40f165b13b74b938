package com.meta.gamedetail.mv

import com.meta.pojos.MetaAppInfo
import com.meta.router.interfaces.business.download.IDownloadModule
import java.io.File

/**
 * The end of a game update's install into MetaCore, back to the detail page: launch on success, the failure
 * toast otherwise.
 */
class InstallVirtualCallback(
    private val activity: GameDetailCompatActivity,
    private val info: MetaAppInfo,
    private val downloadModule: IDownloadModule,
    private val file: File?
) : IDownloadModule.InstallCallback {
    override fun onInstalled(succeed: Boolean) {
        activity.runOnUiThread {
            if (activity.isFinishing) return@runOnUiThread
            if (succeed) activity.onInstallUpdateSucceed(true) else activity.onUpdateInstallFailed()
        }
    }
}
