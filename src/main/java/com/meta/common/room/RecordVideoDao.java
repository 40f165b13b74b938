/*
 * Reads, adds and removes screen-recording rows of record_video through Room.
 */
package com.meta.common.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.meta.common.room.bean.RecordVideoEntity;

import java.util.List;

@Dao
public interface RecordVideoDao {
    /** The user's recordings, the newest first. */
    @Query("SELECT * FROM record_video ORDER BY createTime DESC")
    List<RecordVideoEntity> queryAll();

    @Insert
    long insert(RecordVideoEntity entity);

    @Delete
    void delete(List<RecordVideoEntity> entities);
}
