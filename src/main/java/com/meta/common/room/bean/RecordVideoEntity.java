package com.meta.common.room.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A screen recording of a game: the video file, the game it was made in, and when.
 */
@Entity(tableName = "record_video")
public class RecordVideoEntity implements Serializable {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String packageName;
    public String appName;
    public Long gameId;
    public String recordPath;
    public long createTime;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Long getGameId() {
        return gameId;
    }

    public String getRecordPath() {
        return recordPath;
    }
}
