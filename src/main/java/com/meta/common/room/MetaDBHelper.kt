package com.meta.common.room

import android.app.Application
import androidx.room.Room
import com.meta.common.base.LibApp

/**
 * The app's database, opened once for the running application. The pages read it on the main thread
 * too (the home tab's guide does).
 */
object MetaDBHelper {
    private var application: Application? = null
    private var database: MetaDatabase? = null

    @JvmStatic
    @Synchronized
    fun getMetaAppInfoDao(): MetaAppInfoDao {
        if (application !== LibApp.application) {
            application = LibApp.application
            database = Room.databaseBuilder(LibApp.context, MetaDatabase::class.java, "meta_app.db")
                .allowMainThreadQueries().build()
        }
        return database!!.metaAppInfoDao()
    }
}
