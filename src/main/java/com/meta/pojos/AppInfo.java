package com.meta.pojos;

import java.io.Serializable;

/**
 * A game's package and its download: the fields that every source of games fills in.
 */
public class AppInfo implements Serializable {
    public String packageName;
    public String name;
    public String iconUrl;
    public String apkUrl;
    public String cdnUrl;
    public long apkSize;
    public String description;
    public String imageUrl;
    public double averageRating;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return name;
    }
}
