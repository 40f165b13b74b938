/*
 * Holds ToggleControl key names and boolean getters that read them. Each getter passes a fallback
 * equal to its key's annotated defValue.
 */
package event.game

import com.meta.analytics.libra.ToggleControl
import com.meta.p4n.tags.ToggleControlKey

object GameToggles {
    @JvmField
    @ToggleControlKey(defValue = "true", desc = "外部下载开关 \n默认 true : 开", type = "boolean")
    var systemInstallAppKey: String = "control_system_install_app_v2"

    @JvmField
    @ToggleControlKey(defValue = "true", desc = "游戏详情页预约和更新开关 \n默认 true : 开", type = "boolean")
    var subscribeOrUpdateKey: String = "control_game_detail_subscribe_or_update"

    @JvmField
    @ToggleControlKey(defValue = "false", desc = "游戏闪退再拉起，默认 false：关", type = "boolean")
    var crashLaunchAgainKey: String = "control_game_crash_launch_again"

    /**
     * 外部下载开关 \n 默认 true : 开
     */
    fun isSystemInstallAppEnabled():Boolean{
        return ToggleControl.getValue(systemInstallAppKey, true)
    }

    /**
     * 游戏详情页预约和更新开关 \n 默认 true : 开
     */
    fun isSubscribeOrUpdateEnabled():Boolean{
        return ToggleControl.getValue(subscribeOrUpdateKey, true)
    }

    /**
     * 游戏闪退再拉起开关 \n 默认 false : 关
     */
    fun isCrashLaunchAgainEnabled():Boolean{
        // Relaunching a game after a crash stays off unless the toggle turns it on.
        return ToggleControl.getValue(crashLaunchAgainKey, false)
    }

}
