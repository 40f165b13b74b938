package shared.core.game.usage

import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings
import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.common.room.MetaDBHelper

/**
 * How long the system-installed games were used, from the system's usage access.
 */
object AppUsageHelper {
    class AppUsage(val pkgName: String, val totalTime: Long)

    private val usageEvent = Event("event_app_usage", "游戏使用时长")

    /** The game's time in the foreground between the two moments, or null without usage access. */
    fun getAppUsage(context: Context, pkgName: String, beginTime: Long, endTime: Long): AppUsage? {
        if (!hasPermission(context)) return null
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val stats = manager.queryAndAggregateUsageStats(beginTime, endTime)[pkgName] ?: return null
        return AppUsage(pkgName, stats.totalTimeInForeground)
    }

    fun hasPermission(context: Context?): Boolean {
        context ?: return false
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
                AppOpsManager.MODE_ALLOWED
    }

    fun requestPermission(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode)
    }

    /** With usage access, reports the last day's time of each of the user's games that was used. */
    fun sendUsage(context: Context?) {
        context ?: return
        if (!hasPermission(context)) return
        val end = System.currentTimeMillis()
        MetaDBHelper.getMetaAppInfoDao().queryMyDownload().forEach { game ->
            getAppUsage(context, game.packageName, end - 24 * 60 * 60 * 1000L, end)?.takeIf { it.totalTime > 0 }?.let {
                Analytics.kind(usageEvent).put("pkgName", it.pkgName).put("totalTime", it.totalTime).send()
            }
        }
    }
}
