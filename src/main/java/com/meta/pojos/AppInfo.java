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
    /** Runs inside the app's virtual-app engine rather than installed on the system. */
    private boolean isVirtual;
    /** A game that installs from its package; the back end marks others false. */
    private boolean isAPK = true;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return name;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public void setVirtual(boolean virtual) {
        isVirtual = virtual;
    }

    public void setAPK(boolean isAPK) {
        this.isAPK = isAPK;
    }

    public boolean isAPK() {
        return isAPK;
    }
}
