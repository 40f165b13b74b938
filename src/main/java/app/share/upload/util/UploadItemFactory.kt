package app.share.upload.util

import appcore.base.feature.upload.CommentListener

/**
 * The upload of a user's file, as the profile page names it: the same item as the nickname page's.
 */
object UploadItemFactory {
    fun create(path: String, bucket: String, index: Int, uuid: String, savePath: String) =
        CommentListener.buildUploadItem(path, bucket, index, uuid, decodePath = savePath)
}
