/*
 * Serves the investigation page switches, read either live from ToggleControl or from copies
 * cached in the default MetaKV store. The first use of the object starts a main-thread coroutine
 * that observes the investigation page lock forever, and each emission copies the current page,
 * times and refresh values into MetaKV. When TeaParamsHelper.isTeaAbDisabled is set, or for
 * refresh and page when the module reports V3, the getters read ToggleControl directly. Otherwise
 * they return the cached copy, which changes only when the lock emits.
 */
package com.meta.investigation.constant

import com.meta.analytics.libra.ToggleControl
import com.meta.common.mmkv.MetaKV
import com.meta.lock.controller.LockController
import com.meta.p4n.tags.ToggleControlKey
import com.meta.router.getImpl
import com.meta.router.interfaces.business.investigation.IInvestigationModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.core.teaparams.TeaParamsHelper

object InvestigationToggleControl {
    @ToggleControlKey(desc = "推荐调查页v3开关(必须走推荐调查才能进主页)", defValue = "false", type = "boolean")
    private var CONTROL_INVESTIGATION_V3 = "control_investigation_v3"

    @ToggleControlKey(desc = "获取推荐调查页v2是否真正刷新", defValue = "false", type = "boolean")
    private var CONTROL_INVESTIGATION_IS_REFRESH = "control_investigation_is_refresh"

    @ToggleControlKey(desc = "获取推荐调查页v2冷启动次数, 如 2 无论如何设置都不会小于2", defValue = "2", type = "int")
    private var CONTROL_INVESTIGATION_TIMES = "control_investigation_times"

    @ToggleControlKey(desc = "获取推荐调查页v2码参数, 如 1,2", defValue = "12", type = "string")
    private var CONTROL_INVESTIGATION_PAGE = "control_investigation_page"

    init {
        // The Main dispatcher is needed because LiveData only accepts observeForever on the main
        // thread. The observer is never removed, so it lasts as long as this singleton.
        GlobalScope.launch(Dispatchers.Main) {
            // keep the locally cached values in step with the investigation page lock
            LockController.getLiveDataByKey("key_lock_investigation_page").observeForever {
                // These defaults ("12", 2, false) match the defaults the getters below use. Cached
                // and live reads therefore agree when the switch is unset.
                MetaKV.defaultKV.putString(CONTROL_INVESTIGATION_PAGE, ToggleControl.getValue(CONTROL_INVESTIGATION_PAGE, "12"))
                MetaKV.defaultKV.putInt(CONTROL_INVESTIGATION_TIMES, ToggleControl.getValue(CONTROL_INVESTIGATION_TIMES, 2))
                MetaKV.defaultKV.putBoolean(CONTROL_INVESTIGATION_IS_REFRESH, ToggleControl.getValue(CONTROL_INVESTIGATION_IS_REFRESH, false))
            }
        }
    }

    fun isInvestigationV3(): Boolean {
        // Always read live, never from the MetaKV cache.
        return ToggleControl.getValue(CONTROL_INVESTIGATION_V3, false)
    }

    fun isRefresh(): Boolean {
        return if (TeaParamsHelper.isTeaAbDisabled || getImpl(IInvestigationModule::class.java).isToggleV3()) {
            ToggleControl.getValue(CONTROL_INVESTIGATION_IS_REFRESH, false)
        } else {
            MetaKV.defaultKV.getBoolean(CONTROL_INVESTIGATION_IS_REFRESH)
        }
    }

    fun getTimes(): Int {
        // Unlike isRefresh and getPage, this does not check the module's V3 toggle, so with V3 on
        // it still returns the cached count.
        return if (TeaParamsHelper.isTeaAbDisabled) {
            ToggleControl.getValue(CONTROL_INVESTIGATION_TIMES, 2)
        } else {
            MetaKV.defaultKV.getInt(CONTROL_INVESTIGATION_TIMES, 2)
        }
    }

    fun getPage(): String {
        return if (TeaParamsHelper.isTeaAbDisabled || getImpl(IInvestigationModule::class.java).isToggleV3()) {
            ToggleControl.getValue(CONTROL_INVESTIGATION_PAGE, "12")
        } else {
            // If the stored string is null, the result falls back to "12".
            MetaKV.defaultKV.getString(CONTROL_INVESTIGATION_PAGE, "12") ?: "12"
        }
    }
}
