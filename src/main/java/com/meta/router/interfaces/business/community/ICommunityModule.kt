package com.meta.router.interfaces.business.community

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The community: game circles and users' home pages.
 */
interface ICommunityModule : IProvider {
    /** Reads whether home pages open, from the remote switch. */
    fun initEnterHomePageToggle()

    /** Opens the home page of otherUuid, for the signed-in uuid, from the source page. */
    fun gotoHomePage(context: Context, uuid: String?, otherUuid: String?, source: String)

    /** Opens the game's circle. */
    fun gotoGameCircle(context: Context, gameId: Long, circleId: String?)

    /** Opens a post of a game circle. */
    fun gotoGameCircleDetail(context: Context?, postId: String, circleId: String?, circleName: String, gameName: String, source: String, toComment: Boolean)

    /** Opens the crop of the picked image [path]; the cropped file's path comes back under [resultKey]. */
    fun gotoClipImg(activity: Activity, requestCode: Int, requestKey: String, color: Int, resultKey: String, path: String, from: String)

    /** Asks the user to bind a phone, as the community's dialog does. */
    fun popCommunityBindPhoneDialog(activity: Activity)

    /** Asks the user to sign in, as the community's dialog does. */
    fun popCommunityLoginDialog(activity: Activity, fromWeb: Boolean)

    /** Keeps whether the user passed the community's exam; true once kept. */
    fun saveExamStatus(isFinish: Boolean): Boolean

    /** The circle of the game: [callback] gets its id and name (nulls when it has none). */
    fun getGameCircleByGameId(activity: Activity, gameId: Long?, callback: (String?, String?) -> Unit)

    /** Posts the signed-in user's video of the game to the game's circle; [callback] tells whether it was posted. */
    fun shareVideoToGameCircle(activity: Activity, gameId: Long, videoPath: String, circleId: String?, circleName: String?, callback: (Boolean) -> Unit)

    /** Opens the pick of a game for a post; the game comes back as JSON under [resultKey] with [resultCode]. */
    fun gotoAddGame(activity: Activity, requestCode: Int, resultCode: Int, resultKey: String, gameCircleName: String)

    /** Opens a community web page (the rules). */
    fun gotoCommunityWebDetail(activity: Activity, url: String?)

    override fun init(context: Context?) {}
}
