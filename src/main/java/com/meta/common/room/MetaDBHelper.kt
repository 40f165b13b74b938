package com.meta.common.room

import androidx.room.Room
import com.meta.common.base.LibApp

/**
 * The app's database.
 */
object MetaDBHelper {
    private val database by lazy {
        Room.databaseBuilder(LibApp.context, MetaDatabase::class.java, "meta_app.db").build()
    }

    @JvmStatic
    fun getMetaAppInfoDao(): MetaAppInfoDao = database.metaAppInfoDao()
}
