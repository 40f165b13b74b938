/*
 * Defines the keys and defaults of the real-name, login-dialog and recommendation switches, each
 * tagged with ToggleControlKey metadata, and offers one getter per key. Each getter except
 * getRealNameRecommend reads ToggleControl directly and passes the same default that its
 * annotation declares. getRealNameRecommend instead chooses its source through
 * TeaParamsHelper.isTeaAbDisabled and LockController. The object holds no state of its own, so the
 * getters can be called in any order.
 */
package com.meta.realname.constant

import com.meta.analytics.libra.ToggleControl
import com.meta.lock.controller.LockController
import com.meta.p4n.tags.ToggleControlKey
import app.core.teaparams.TeaParamsHelper
import com.meta.location.helper.RecommendParser

object RealNameToggleControl {


    /**
     * Read only by getRealNameRecommend, and only on the branch where
     * TeaParamsHelper.isTeaAbDisabled is true; per its desc, any value above 0 turns the feature
     * on.
     */
    @ToggleControlKey(
        defValue = "0", type = "int", desc = "实名认证猜你喜欢，默认0 \n0关\n0以上开"
    )
    const val recommend = "control_real_name_recommend"


    /**
     * This switch and the ones like it below have three states: per the desc, 0 means no effect, 1
     * on and 2 off. Callers must therefore not treat 0 as off.
     */
    @ToggleControlKey(
        defValue = "0", type = "int", desc = "实名认证累计游戏时间开关，默认0 \n0不生效\n1开 2关"
    )
    const val cumulativePlayTime = "control_cumulative_play_time"

    @ToggleControlKey(
        defValue = "0", type = "int", desc = "实名认证游戏时间段开关，默认0 \n0不生效\n1开 2关"
    )
    const val gameTimeBucket = "control_game_time_bucket"

    @ToggleControlKey(
        defValue = "0", type = "int", desc = "实名认证充值限制开关，默认0 \n0不生效\n1开 2关"
    )
    const val rechargeLimit = "control_recharge_limit"

    @ToggleControlKey(
        defValue = "0", type = "int", desc = "实名弹窗-首次开关，默认0 \n0不生效\n1开 2关"
    )
    const val realNameModelFirst = "control_real_name_model_first"

    @ToggleControlKey(
        defValue = "0", type = "int", desc = "实名弹窗-每次开关，默认0 \n0不生效\n1开 2关"
    )
    const val realNameModelEvery = "control_real_name_model_every"

    @ToggleControlKey(
        defValue = "0", type = "int", desc = "登录弹窗-首次开关，默认0 \n0不生效\n1开 2关"
    )
    const val loginModelFirst = "control_login_model_first"

    @ToggleControlKey(
        defValue = "0", type = "int", desc = "登录弹窗-每次开关，默认0 \n0不生效\n1开 2关"
    )
    const val loginModelEvery = "control_login_model_every"

    /**
     * The getter passes 2 as its default too, so a change here must be made in getRealNameBtnStyle
     * as well.
     */
    @ToggleControlKey(
        defValue = "2", type = "int", desc = "实名认证按钮样式，默认2 \n1\n2\n3"
    )
    const val btnStyle = "control_real_name_btn_style"

    /**
     * Holds comma-separated package names. getRealNamePkg returns the raw string, so any splitting
     * and trimming is up to the caller; an empty string means no package is listed.
     */
    @ToggleControlKey(
        desc = "实名认证控制的游戏包名，默认空 多个英文逗号隔开", type = "string", defValue = ""
    )
    const val realNamePkg = "control_real_name_pkg"



    fun getLoginModelFirst(): Int {
        return ToggleControl.getValue(loginModelFirst, 0)
    }

    fun getLoginModelEvery(): Int {
        return ToggleControl.getValue(loginModelEvery, 0)
    }

    fun getGameTimeBucket(): Int {
        return ToggleControl.getValue(gameTimeBucket, 0)
    }
    fun getCumulativePlayTime(): Int {
        return ToggleControl.getValue(cumulativePlayTime, 0)
    }

    // Without the toggle source, the value comes from the lock params unless the lock is hit
    suspend fun getRealNameRecommend(): Int {
        // Example: with the A/B source disabled, the result is the toggle value; with it enabled
        // and the lock hit, the result is 0 and the lock params are never read.
        return if (TeaParamsHelper.isTeaAbDisabled) {
            ToggleControl.getValue(recommend, 0)
        } else {
            if (!LockController.isHit("key_lock_calculate_mode")) {
                val params = LockController.getParams("key_lock_calculate_mode")
                // A missing "recommend" entry gets 0 as the parse default, so a lock that is not
                // hit and has no params also yields 0.
                return RecommendParser.parseInt(params["recommend"], 0)
            } else 0
        }
    }

    fun getRechargeLimit(): Int {
        return ToggleControl.getValue(rechargeLimit, 0)
    }

    fun getRealNameModelFirst(): Int {
        return ToggleControl.getValue(realNameModelFirst, 0)
    }

    fun getRealNameModelEvery(): Int {
        return ToggleControl.getValue(realNameModelEvery, 0)
    }



    fun getRealNameBtnStyle(): Int {
        return ToggleControl.getValue(btnStyle, 2)
    }

    fun getRealNamePkg(): String {
        return ToggleControl.getValue(realNamePkg, "")
    }
}
