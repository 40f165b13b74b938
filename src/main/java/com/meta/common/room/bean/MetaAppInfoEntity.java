package com.meta.common.room.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A game that the user has got: its package, how long and how often it was played, and when it last
 * changed.
 */
@Entity(tableName = "meta_app_info")
public class MetaAppInfoEntity {
    @PrimaryKey
    @NonNull
    public String packageName = "";
    public long gid;
    public String name;
    public String iconUrl;
    public long totalPlayTime;
    public long playCount;
    public long updateTimestamp;
    /** The user has launched it. */
    public boolean isMyPlayed;
    /** Last launched while the app ran as a learning machine. */
    public boolean isStudyModel;
}
