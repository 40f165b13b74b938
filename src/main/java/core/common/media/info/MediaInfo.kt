package core.common.media.info

import android.media.MediaMetadataRetriever

/**
 * A video file's length (s) and size, read with MediaMetadataRetriever after prepare().
 */
class MediaInfo(private val path: String) {
    private var retriever: MediaMetadataRetriever? = null
    var duration = 0f
        private set
    private var width = 0
    private var height = 0

    fun prepare() {
        val r = MediaMetadataRetriever().also { retriever = it }
        try {
            r.setDataSource(path)
            duration = (r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) / 1000f
            width = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            height = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
        } catch (e: RuntimeException) {
            duration = 0f
        }
    }

    fun width() = width

    fun height() = height

    fun release() {
        retriever?.release()
        retriever = null
    }
}
