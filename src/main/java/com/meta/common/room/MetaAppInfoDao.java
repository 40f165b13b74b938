package com.meta.common.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.meta.common.room.bean.MetaAppInfoEntity;

import java.util.List;

@Dao
public interface MetaAppInfoDao {
    @Query("SELECT * FROM meta_app_info WHERE packageName = :packageName LIMIT 1")
    MetaAppInfoEntity getMetaAppInfoByPkg(String packageName);

    /** The user's games, the most recently changed first. */
    @Query("SELECT * FROM meta_app_info ORDER BY updateTimestamp DESC")
    List<MetaAppInfoEntity> queryMyDownload();

    /** Adds the time the game was played (ms) to its total. */
    @Query("UPDATE meta_app_info SET totalPlayTime = totalPlayTime + :played WHERE packageName = :packageName")
    void addPlayTime(String packageName, long played);

    /** Adds the game, or replaces the row of the same package. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void updateItem(MetaAppInfoEntity entity);
}
