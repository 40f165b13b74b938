/*
 * Implements the publish module interface by forwarding every call elsewhere: the user-quit status
 * query goes to a repository, draft saves go to local storage, video uploads go to an activity
 * helper, and two screens are opened through router paths with extras. It keeps no state of its
 * own.
 */
package com.meta.publishpost.router

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.publishpost.api.UserQuitRepository
import com.meta.router.interfaces.business.publishpost.IPublishModule

import core.router.api.launcher.ArouterHelper
import app.media.publish.util.ActivityCallbacks
import app.media.publish.util.DraftStorage

/**
 * ARouter registers this service under this path, so other modules can look it up by the path.
 */
@Route(name = "发帖模块", path = "/edit/module")
class PublishPostModuleImpl : IPublishModule {


    override fun getUserQuitStatus(callback: (userQuitStatus: String) -> Unit) {
        // Wraps the callback in a lambda that passes the status string through unchanged.
        UserQuitRepository.queryUserQuitStatus { status -> callback(status) }

    }

    override fun gotoPublishPostActivity(
        context: Context,
        resId: String?,
        gameCircleId: String,
        gameCircleName: String,
        content: String?,
        title: String?,
        blockId: String?
    ) {
        // The content and title go under the articleContent and articleTitle keys, and resId,
        // content, title and blockId may be null.
        ArouterHelper.getInstance()
            .build("/edit/publishpostActivity")
            .withSerializable("resId", resId)
            .withSerializable("gameCircleId", gameCircleId)
            .withSerializable("gameCircleName", gameCircleName)
            .withSerializable("articleContent", content)
            .withSerializable("articleTitle", title)
            .withSerializable("blockId", blockId)
            .navigation(context)
    }

    override fun gotoPublishRuleActivity(context: Context, gameCircleId: String, gameCircleName: String) {
        ArouterHelper.getInstance()
            .build("/rule/publishruleActivity")
            .withSerializable("gameCircleId", gameCircleId)
            .withSerializable("gameCircleName", gameCircleName)
            .navigation(context)
    }

    override fun saveLocalDraft(content: String, gameCircleId: String) {
        // The argument order flips here, with the circle id first and then the content.
        DraftStorage.saveDraft(gameCircleId, content)
    }

    override fun uploadVideoPost(
        context: Context,
        gameCircleId: String,
        gameCircleName: String,
        videoPath: String,
        callback: (result: Boolean) -> Unit
    ) {
        ActivityCallbacks.uploadVideoPost(context, gameCircleId, gameCircleName, videoPath, callback)
    }

}
