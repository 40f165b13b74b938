/*
 * Checks whether other apps are installed and launches them by package name. Most checks ask the
 * package manager for the package info, while Alipay counts as installed when any activity
 * resolves its URL scheme.
 */
package withdrawal.app

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import com.meta.p4n.trace.L

object ThirdPartyApps {

    /**
     * 判断微信是否安装
     *
     * @return true 为已安装
     */
    fun isWeChatInstalled(context: Context) = isAppInstalled(context, "com.tencent.mm")
    fun isQQInstalled(context: Context) = isAppInstalled(context, "com.tencent.mobileqq")

    /**
     * 判断支付宝是否安装
     */
    fun isAlipayInstalled(context: Context): Boolean {
        val alipayUri = Uri.parse("alipays://platformapi/startApp")
        val aliPayIntent = Intent(Intent.ACTION_VIEW, alipayUri)
        return aliPayIntent.resolveActivity(context.packageManager) != null
    }

    /**
     * 判断 App 是否安装
     */
    fun isAppInstalled(context: Context, pkgName: String?): Boolean {

        // A missing package throws NameNotFoundException, which is logged and leaves packageInfo
        // null, so the result is false.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            L.e(Log.getStackTraceString(e))
            e.printStackTrace()
        }

        return packageInfo != null
    }

    /**
     * 打开 pkg 的第三方 App 应用
     */
    fun launchApp(context: Context?, pkgName: String?) {
        // Returns quietly on a null or empty package name, a null context, or an app that is not
        // installed.
        pkgName ?: return
        if (context == null
                || pkgName.isEmpty()
                || !isAppInstalled(context, pkgName)) {
            return
        }

        // Any exception while getting or starting the launch intent is printed and swallowed, so
        // callers get no signal of failure.
        try {
            val launchIntent = context.packageManager.getLaunchIntentForPackage(pkgName)
            context.startActivity(launchIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打开微信
     */
    fun openWeChat(context: Context?) {
        launchApp(context, "com.tencent.mm")
    }
}
