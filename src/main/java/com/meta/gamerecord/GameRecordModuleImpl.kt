/*
 * Implements the record module's routes by building ARouter navigations whose extras come from the
 * caller's arguments. Record details arrive as JSON text. The play route parses that text to read
 * the video path, and the share route parses it, or wraps a bare path, into a RecordVideoEntity
 * passed as a serializable extra.
 */
package com.meta.gamerecord

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.meta.common.room.bean.RecordVideoEntity
import com.meta.router.interfaces.business.gamerecord.IGameRecordModule
import core.router.api.launcher.ArouterHelper

/**
 * The game screen records' screens, opened by their routes.
 */
@Route(path = "/gamerecord/module", name = "游戏录屏模块")
class GameRecordModuleImpl : IGameRecordModule {
    override fun gotoMyRecord(activity: Activity, gamePkgName: String?) {
        ArouterHelper.getInstance().build("/gamerecord/myrecord").withString("gamePkgName", gamePkgName).navigation(activity)
    }

    override fun gotoMyRecordPlay(activity: Activity, recordJson: String) {
        // The JSON is parsed here only to read recordPath, and it is also passed on unchanged as
        // recordVideoEntity.
        val record = Gson().fromJson(recordJson, RecordVideoEntity::class.java)
        ArouterHelper.getInstance().build("/video/cut").withString("videoPath", record.recordPath)
            .withString("recordVideoEntity", recordJson).navigation(activity)
    }

    override fun gotoShareRecord(activity: Activity, record: String?, modified: Boolean, fromPage: String?) {
        // A path (the exported clip) is shared as a record of its own.
        val entity = if (record?.trimStart()?.startsWith("{") == true) {
            // Taken when the first non-blank character is "{", as in a leading-space JSON object.
            Gson().fromJson(record, RecordVideoEntity::class.java)
        } else {
            // Reached for a bare path and also for null, which yields an entity whose recordPath
            // is null.
            RecordVideoEntity().apply { recordPath = record }
        }
        ArouterHelper.getInstance().build("/gamerecord/share").withSerializable("recordInfo", entity)
            .withBoolean("modified", modified).withString("fromPage", fromPage).navigation(activity)
    }
}
