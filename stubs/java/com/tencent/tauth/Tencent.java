package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK (not served by any registry). As the SDK does, it hands a login or a
 * share to the QQ app (package com.tencent.mobileqq) with the request's parameters; the QQ app answers
 * a login through the activity's result, read by onActivityResultData. When QQ is not installed the
 * listener gets an error.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_SHARE = 10103;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return send(activity, "login", params, REQUEST_LOGIN, listener) ? 0 : -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQQ", params, REQUEST_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQzone", params, REQUEST_SHARE, listener);
    }

    /** Reads the QQ app's answer to a login: its "openid" and "access_token", or a cancel. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) return false;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("openid", data.getStringExtra("openid"));
            json.put("access_token", data.getStringExtra("access_token"));
            listener.onComplete(json);
        } catch (Exception e) {
            listener.onError(new UiError(-4, e.getMessage(), ""));
        }
        return true;
    }

    private boolean send(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        Intent intent = new Intent("com.tencent.mobileqq.action." + action).setPackage(QQ_PACKAGE)
                .putExtras(params).putExtra("appid", appId);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onError(new UiError(-6, "QQ is not installed", action));
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
