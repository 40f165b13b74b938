package com.meta.common.room

import android.app.Application
import androidx.room.Room
import com.meta.common.base.LibApp
import com.meta.common.room.bean.MetaAppInfoEntity
import com.meta.pojos.MetaAppInfo

/**
 * The app's database, opened once for the running application. The pages read it on the main thread
 * too (the home tab's guide does).
 */
object MetaDBHelper {
    private var application: Application? = null
    private var database: MetaDatabase? = null

    @JvmStatic
    @Synchronized
    fun getMetaAppInfoDao(): MetaAppInfoDao = database().metaAppInfoDao()

    /** The user's screen recordings. */
    @JvmStatic
    fun getRecordVideoDao(): RecordVideoDao = database().recordVideoDao()

    @Synchronized
    private fun database(): MetaDatabase {
        if (application !== LibApp.application) {
            application = LibApp.application
            database = Room.databaseBuilder(LibApp.context, MetaDatabase::class.java, "meta_app.db")
                .allowMainThreadQueries().build()
        }
        return database!!
    }
}

/** The row as the pages show a game. */
fun MetaAppInfoEntity.toMetaAppInfo() = MetaAppInfo().also {
    it.gid = gid
    it.packageName = packageName
    it.name = name
    it.iconUrl = iconUrl
    it.description = description
}
