package com.meta.videoedit

/**
 * The export screen that waits for its clip to be saved locally.
 */
class SaveLocalVideoCallback(val activity: VideoExportActivity)
