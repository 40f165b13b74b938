package com.meta.router.event

/**
 * A game package's download progress: progress is the part downloaded (0 to 1); a failure has its code
 * (the server's HTTP status, or -1 when the connection failed or broke); isUpdate for the game's update.
 */
class OnPkgProgressEvent @JvmOverloads constructor(
    val pkgName: String? = null,
    val status: DownloadStatus = DownloadStatus.LOADING,
    /** 0 to 1. */
    val progress: Float = 0f,
    /** The failure's code. */
    val code: Int = 0,
    /** Whether it is the download of the game's update. */
    val isUpdate: Boolean = false
) {
    enum class DownloadStatus {
        LOADING, SUCCESS, FAILURE, INTERRUPT, FAKE_INTERRUPT
    }
}
