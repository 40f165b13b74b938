package com.meta.user.workspace.bean;

import com.meta.pojos.MetaAppInfo;

/**
 * A game on the clean-up page: its catalogue fields, and its two parts on disk, each with its size and
 * whether it is ticked for deletion. The package part (its code: data/app and opt) is also called the
 * cache, the pkg or the apk part; the data part (its user data) also the user-data part. apkSize is both.
 */
public class AppMessageBean extends MetaAppInfo {
    private long codeSize;
    private long dataSize;
    private boolean codeChecked;
    private boolean dataChecked;
    private boolean allChecked;
    private boolean editMode;
    private boolean longUnused;

    public long commentCount;
    public long openCount;
    /** When the game was last played, and downloaded, in ms. */
    public long updateTimestamp;
    public long downLoadTime;
    public int installEnvStatus;

    public long getCodeSize() {
        return codeSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public long getPkgSize() {
        return codeSize;
    }

    public long getCacheSize() {
        return codeSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public long getUserDataSize() {
        return dataSize;
    }

    public boolean isCacheChecked() {
        return codeChecked;
    }

    public void setCacheChecked(boolean checked) {
        codeChecked = checked;
    }

    public void setCodeChecked(boolean checked) {
        codeChecked = checked;
    }

    public boolean getApkChecked() {
        return codeChecked;
    }

    public void setApkChecked(boolean checked) {
        codeChecked = checked;
    }

    public boolean isSelected() {
        return codeChecked;
    }

    public void setSelected(boolean selected) {
        codeChecked = selected;
    }

    public boolean isDataChecked() {
        return dataChecked;
    }

    public void setDataChecked(boolean checked) {
        dataChecked = checked;
    }

    public boolean getUserDataChecked() {
        return dataChecked;
    }

    public void setUserDataChecked(boolean checked) {
        dataChecked = checked;
    }

    public boolean getEnabled() {
        return dataChecked;
    }

    public void setEnabled(boolean enabled) {
        dataChecked = enabled;
    }

    public boolean getAllChecked() {
        return allChecked;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }

    public void setAllSelect(boolean allSelect) {
        allChecked = allSelect;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isLongUnused() {
        return longUnused;
    }

    public void setLongUnused(boolean longUnused) {
        this.longUnused = longUnused;
    }

    public long getLastUseTime() {
        return updateTimestamp;
    }

    public void setImgUrls(String[] imgUrls) {
        setImgUrls(imgUrls == null ? null : java.util.Arrays.asList(imgUrls));
    }
}
