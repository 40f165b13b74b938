package com.meta.pojos.event

/**
 * A step of a post's upload and publishing (status: uploadStart, uploadProgress, uploadFailed, publishSuccess,
 * editSuccess, publishIllegal, publishForbid, uploadForbid; "uploadAgain" asks for a retry), with the post.
 */
class UploadFileEvent(
    val path: String?,
    val type: String?,
    val progress: Double,
    val status: String?,
    val content: String?,
    val title: String?,
    val resId: String?,
    val gameCircleId: String?,
    val gameCircleName: String?,
    val blockIds: String?,
    val oldBlockIds: String?,
    val isRecordData: Boolean
)
