/*
 * Room database of two tables, the user's games and their screen recordings, at schema version 1;
 * Room generates the class behind each DAO getter.
 */
package com.meta.common.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.meta.common.room.bean.MetaAppInfoEntity;
import com.meta.common.room.bean.RecordVideoEntity;

@Database(entities = {MetaAppInfoEntity.class, RecordVideoEntity.class}, version = 1, exportSchema = false)
public abstract class MetaDatabase extends RoomDatabase {
    public abstract MetaAppInfoDao metaAppInfoDao();

    public abstract RecordVideoDao recordVideoDao();
}
