package app.sdk.network.http.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import app.sdk.network.http.config.AppInfo2;
import com.meta.xyx.utils.MetaUserUtil;

/**
 * What the requests say about the device.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** This install's device id: made once and kept; a made-up one (Box/onlyYou.json, MetaUserUtil) stands for it. */
    public static synchronized String getOnlyId() {
        if (MetaUserUtil.INSTANCE.getCanUseCreatedOnlyId()) {
            return MetaUserUtil.INSTANCE.getCreatedOnlyId();
        }
        SharedPreferences preferences = AppInfo2.getInstance().getContext().getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String onlyId = preferences.getString("only_id", null);
        if (onlyId == null) {
            onlyId = UUID.randomUUID().toString();
            preferences.edit().putString("only_id", onlyId).apply();
        }
        return onlyId;
    }

    /** The app asks for no phone permission, so there is no IMEI to give. */
    public static String getImei() {
        return "";
    }

    public static String getAndroidId(boolean cached) {
        String id = Settings.Secure.getString(AppInfo2.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** No OAID SDK is in the app. */
    public static String getOaid() {
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }
}
