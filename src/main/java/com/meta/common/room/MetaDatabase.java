package com.meta.common.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.meta.common.room.bean.MetaAppInfoEntity;

@Database(entities = {MetaAppInfoEntity.class}, version = 1, exportSchema = false)
public abstract class MetaDatabase extends RoomDatabase {
    public abstract MetaAppInfoDao metaAppInfoDao();
}
