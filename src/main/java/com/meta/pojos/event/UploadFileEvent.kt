package com.meta.pojos.event

/**
 * The progress and outcome of a post's upload and publishing (status: "publishSuccess", "uploadFailed", ...).
 */
class UploadFileEvent(
    val path: String?,
    val type: String?,
    val progress: Int,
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
