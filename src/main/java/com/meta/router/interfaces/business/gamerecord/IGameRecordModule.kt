package com.meta.router.interfaces.business.gamerecord

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The game screen records: my records and sharing a record.
 */
interface IGameRecordModule : IProvider {
    /** Opens my records; back relaunches the game of [gamePkgName], if given. */
    fun gotoMyRecord(activity: Activity, gamePkgName: String? = null)

    /** Plays the record (JSON of RecordVideoEntity) in the cut screen. */
    fun gotoMyRecordPlay(activity: Activity, recordJson: String)

    /** Opens the share screen of a record: [record] is its JSON, or the path of a video; [modified] when it was edited. */
    fun gotoShareRecord(activity: Activity, record: String?, modified: Boolean, fromPage: String?)

    override fun init(context: Context?) {}
}
