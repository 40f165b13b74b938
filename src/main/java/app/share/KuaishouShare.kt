package app.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.meta.location.helper.AppInstallChecker
import com.meta.common.utils.ToastUtil
import com.meta.share.R

object KuaishouShare {

    /**
     * Only opens the Kuaishou home screen through the kwai scheme, and no content is passed.
     * Without the app, a toast is shown instead.
     */
    fun shareToKuaishou(activity: Activity) {
        if (AppInstallChecker.isKuaishouInstalled(activity)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("kwai://home"))
            activity.startActivity(intent)
        } else {
            ToastUtil.showShort(R.string.share_kuaishou_not_install)
        }
    }
}
