package com.meta.router.event

/**
 * A game package's download progress: progress is the part downloaded (0 to 1); a failure has its code
 * (the server's HTTP status, or -1 when the connection failed or broke); isUpdate for the game's update.
 */
class OnPkgProgressEvent(
    val pkgName: String?,
    val status: DownloadStatus,
    val progress: Float,
    val code: Int = 0,
    val isUpdate: Boolean = false
) {
    enum class DownloadStatus {
        LOADING, SUCCESS, FAILURE, INTERRUPT, FAKE_INTERRUPT
    }
}
