package app.sdk.network.http.config;

import android.content.Context;

import com.meta.common.base.LibApp;
import com.meta.pojos.MetaUserInfo;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;

/**
 * What the requests say about the app: its ids, its channel and the signed-in user.
 */
public final class AppInfo2 {
    private static final AppInfo2 INSTANCE = new AppInfo2();

    public static AppInfo2 getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return LibApp.INSTANCE.getContext();
    }

    public String getAppId() {
        return getPackageName();
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    public String getChannelId() {
        return "official";
    }

    public String getChannelName() {
        return "official";
    }

    public String getUuid() {
        MetaUserInfo user = ModulesMgr.get(ILoginModule.class).getCurrentUser();
        return user == null ? "" : user.getUuId();
    }

    /** The A/B groups that the user is in; none. */
    public String getLibraGroup() {
        return "";
    }
}
