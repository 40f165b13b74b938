/*
 * Bundles a MetaAppInfo with its list position and a tag string; the constructor sets the app and
 * index, while tag stays null until setTag is called.
 */
package app.search.model;

import com.meta.pojos.MetaAppInfo;

public class TaggedAppInfo {
    public int index;
    public MetaAppInfo appInfo;
    public String tag;

    public TaggedAppInfo(MetaAppInfo appInfo, int index) {
        this.appInfo = appInfo;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public MetaAppInfo getAppInfo() {
        return appInfo;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
