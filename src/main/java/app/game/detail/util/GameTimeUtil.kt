/*
 * Converts game data into display values: a play duration in milliseconds becomes a localized
 * minute or hour label, a timestamp string becomes epoch milliseconds, and a detail entry becomes
 * an integer state code, all through stateless functions.
 */
package app.game.detail.util

import android.annotation.SuppressLint
import com.meta.user.R
import com.meta.user.fragment.bean.MyGameDetailEntry
import com.meta.location.helper.ResourceStrings
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

object GameTimeUtil {

    /**
     * 解析只计算到n分钟
     * ex: 10000 -> 1分钟
     * ex: 70000 -> 1分钟
     */
    fun formatPlayTime(playTime: Long): String {
        val str = StringBuilder()
        // Zero means the game was never played, so the unplayed label is returned instead of a
        // duration.
        if (playTime == 0L)
            return "${ResourceStrings.getString(R.string.user_un_played)}"
        if (1L <= playTime && 999 >= playTime) {
            str.append("0").append(ResourceStrings.getString(R.string.user_minute))
            return str.toString()
        }
        val difSecond: Long = playTime / 1000
        // Under a minute rounds up to 1, so 10000 ms (10 s) shows "1" minute. Negative input also
        // lands here.
        if (difSecond < 60) {
            str.append("1").append(ResourceStrings.getString(R.string.user_minute))
            return str.toString()
        }
        val totalMinutes: Long = difSecond / 60
        // Only totals above 60 minutes switch to hours, truncated: 7,200,000 ms gives 120 minutes
        // and shows "2" hours, while exactly 60 minutes stays "60" minutes.
        if (totalMinutes > 60) {
            val hours: Long = totalMinutes / 60
            str.append(hours)
            str.append(ResourceStrings.getString(R.string.user_hour))
        } else {
            str.append(totalMinutes)
            str.append(ResourceStrings.getString(R.string.user_minute))
        }
        return str.toString()
    }

    /**
     * 解析时间戳
     */
    @SuppressLint("SimpleDateFormat")
    fun parseTimestamp(timestamp: String?): Long {
        if (timestamp == null || timestamp.isBlank())
            return 0
        // The pattern has no zone field, so the time is read in the device's default zone. A
        // string that doesn't match throws ParseException.
        val formatter: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH)
        return formatter.parse(timestamp)!!.time
    }

    /**
     * 判断游戏的状态
     */
    fun getGameState(gameDetailEntry: MyGameDetailEntry): Int {
        // The checks run in priority order, so an APK with zero play time that is also a
        // collection returns 2, not 3.
        if (gameDetailEntry.isNeedUpdate) return 1
        if (gameDetailEntry.isAPK && gameDetailEntry.playTime == 0L) return 2
        if (gameDetailEntry.isCollection) return 3
        if (!gameDetailEntry.isAPK) return 4
        return 0
    }
}
