package com.meta.publishpost.bean

/**
 * A post handed to UploadFileService: its blocks as JSON (content), the local files among them, and where it goes.
 */
class PostForumData {
    var fileList: List<DraftEditorBlock>? = null
    var content: String? = null
    var title: String? = null
    var gameCircleId: String? = null
    var gameCircleName: String? = null
    var resId: String? = null
    var blockId: String? = null
    var oldBlockIds: String? = null
    var userInfo: PublishResultBean.UserInfoBean? = null
}
