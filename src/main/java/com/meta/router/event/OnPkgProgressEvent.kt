package com.meta.router.event

/**
 * A game package's download progress.
 */
class OnPkgProgressEvent {
    enum class DownloadStatus {
        LOADING, SUCCESS, FAILURE, INTERRUPT, FAKE_INTERRUPT
    }
}
