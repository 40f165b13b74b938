package com.meta.router.interfaces.business.publishpost

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Posting in a game circle: the editor, the rules, drafts and video posts.
 */
interface IPublishModule : IProvider {
    /** Until when (ms, as text) the signed-in user may not post: "0" when they may, "" when the check failed. */
    fun getUserQuitStatus(callback: (userQuitStatus: String) -> Unit)

    /** Opens the editor for the circle; with resId (and the post's content, title and block) it edits that post. */
    fun gotoPublishPostActivity(context: Context, resId: String?, gameCircleId: String, gameCircleName: String, content: String?, title: String?, blockId: String?)

    /** Opens the circle's posting rules. */
    fun gotoPublishRuleActivity(context: Context, gameCircleId: String, gameCircleName: String)

    /** Keeps a draft (the editor's JSON) of the circle for the signed-in user. */
    fun saveLocalDraft(content: String, gameCircleId: String)

    /** Posts the local video to the circle in the background; the callback says whether it went off. */
    fun uploadVideoPost(context: Context, gameCircleId: String, gameCircleName: String, videoPath: String, callback: (result: Boolean) -> Unit)

    override fun init(context: Context?) {}
}
