/*
 * Holds the remote toggle keys for space management and reads each one through ToggleControl. Each
 * getter passes a fallback equal to its annotation's defValue, so behaviour stays the same when
 * the key is absent.
 */
package app.space.control

import com.meta.analytics.libra.ToggleControl
import com.meta.p4n.tags.ToggleControlKey

/**
 * description:空间管理相关 toggleControl key 封装 SpaceControlKeys
 */
object SpaceControlKeys {

    /**
     * 空间管理功能开关
     */
    @ToggleControlKey(
        desc = "空间管理开关\n默认 false : 关", type = "boolean", defValue = "false"
    )
    /**
     * The keys are mutable JVM fields, and every getter reads the field when it is called, so
     * changing a key redirects later lookups.
     */
    @JvmField
    var KEY_WORKSPACE_MANAGER = "control_workspace_manager"

    /**
     * 获取空间管理功能开关
     */
    fun isWorkspaceManagerEnabled(): Boolean {
        // The manager stays off unless the toggle is set.
        return ToggleControl.getValue(KEY_WORKSPACE_MANAGER, false)
    }


    /**
     * 空间管理自动清理功能开关
     */
    @ToggleControlKey(
        desc = "空间管理自动清理总开关\n默认 true : 开", type = "boolean", defValue = "true"
    )
    @JvmField
    var KEY_AUTO_CLEAR = "control_space_auto_clear"

    /**
     * 获取空间管理自动清理功能开关
     */
    fun isAutoClearEnabled(): Boolean {
        return ToggleControl.getValue(KEY_AUTO_CLEAR, true)
    }

    /**
     * 空间管理自动清理参考
     */
    @ToggleControlKey(
        desc = "空间管理自动清理，系数k1、k2、k3、k4\n默认 0.3;14;3;0.04", type = "string", defValue = "0.3;14;3;0.04"
    )
    @JvmField
    var KEY_AUTO_CLEAR_RATIO = "control_space_auto_clear_ratio"

    /**
     * 获取自动清理参考
     */
    fun getAutoClearRatio(): String {
        // The value is returned raw, and callers must split it on ";" into four coefficients, k1
        // to k4.
        return ToggleControl.getValue(KEY_AUTO_CLEAR_RATIO, "0.3;14;3;0.04")
    }

    /**
     * 空间管理自动清理空间上限
     */
    @ToggleControlKey(
        desc = "空间管理自动清理，空间上限，单位：G\n默认 0.5,1,2;0.5,1,3;1,2,4;2,4,6;2,5,8;2,6,10",
        type = "string",
        defValue = "0.5,1,2;0.5,1,3;1,2,4;2,4,6;2,5,8;2,6,10"
    )
    @JvmField
    var KEY_UPPER_LIMIT = "control_space_upper_limit"

    /**
     * 获取自动清理空间上限
     */
    fun getUpperLimit(): String {
        // The value is returned raw as six ";"-separated groups, each with three comma-separated
        // limits in G, for example "0.5,1,2".
        return ToggleControl.getValue(KEY_UPPER_LIMIT, "0.5,1,2;0.5,1,3;1,2,4;2,4,6;2,5,8;2,6,10")
    }

}
