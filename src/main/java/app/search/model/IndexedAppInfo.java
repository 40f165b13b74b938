/*
 * Pairs a list position with a MetaAppInfo: the index is given at construction, and appInfo stays
 * null until setAppInfo is called.
 */
package app.search.model;

import com.meta.pojos.MetaAppInfo;

public class IndexedAppInfo {
    public int index;
    public MetaAppInfo appInfo;

    public IndexedAppInfo(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public MetaAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(MetaAppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
