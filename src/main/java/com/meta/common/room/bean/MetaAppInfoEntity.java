package com.meta.common.room.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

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
    public String apkUrl;
    public String cdnUrl;
    public String description;
    /** The game's screenshots: shown from the catalogue, not kept in the table. */
    @Ignore
    public List<String> imageUrls;
    public String videos;
    public String tags;
    public long appDownCount;
    public long commentCount;
    public double ratingDouble;
    public String appVersionName;
    /** When the game's catalogue entry last changed, and when it was downloaded, in ms. */
    public long updateTime;
    public long downloadTime;
    public int installEnvStatus;

    public String getAppName() {
        return name;
    }
}
