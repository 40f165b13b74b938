package com.meta.location.helper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import com.meta.config.LibBuildConfig
import java.io.File
import withdrawal.app.ThirdPartyApps

/**
 * Apps on the system: whether one is installed (the apps that the app shares to among them), and the
 * system's installer for a package file.
 */
object AppInstallChecker {
    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Opens the system's installer for the package file (in a new task when asked); false when there is no file. */
    @JvmStatic
    fun installApk(context: Context?, path: String, newTask: Boolean): Boolean {
        val file = File(path)
        if (context == null || !file.isFile) return false
        val uri = FileProvider.getUriForFile(context, LibBuildConfig.APPLICATION_ID + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    @JvmStatic
    fun isWeChatInstalled(context: Context) = ThirdPartyApps.isWeChatInstalled(context)

    @JvmStatic
    fun isQQInstalled(context: Context) = ThirdPartyApps.isQQInstalled(context)

    @JvmStatic
    fun isDouyinInstalled(context: Context) = ThirdPartyApps.isAppInstalled(context, "com.ss.android.ugc.aweme")

    @JvmStatic
    fun isKuaishouInstalled(context: Context) = ThirdPartyApps.isAppInstalled(context, "com.smile.gifmaker")
}
