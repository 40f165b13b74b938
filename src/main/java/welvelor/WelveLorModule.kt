/*
 * Exposes the youth-limit feature as a routed service: callers ask whether the feature and the
 * limit are on and whether a time limit applies, observe the limit state as LiveData, fetch the
 * default config, or open the limit page. Answers come from shared helper objects, so every
 * instance reports the same state.
 */
package welvelor

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.p4n.trace.L
import com.meta.router.interfaces.base.delegate.IRootViewDelegate
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import com.meta.youthslimit.UseTimeHelper
import com.meta.youthslimit.WelveLorHelper
import com.meta.youthslimit.dialog.WelveLorDialogUtils
import core.router.api.launcher.ArouterHelper

/**
 * Every method delegates to WelveLorHelper, UseTimeHelper or WelveLorDialogUtils, and this
 * class keeps no state of its own.
 */
@Route(path = "/youth/module", name = "青少年模块")
class WelveLorModule : IYouthsLimitApi {
    override fun getRootViewDelegate(fragment: Fragment): IRootViewDelegate? {
        L.d("WelveLorModuleImpl", "getRootViewDelegate", fragment)
        // Logs the fragment before asking the helper for a delegate, and the result may be null.
        return WelveLorHelper.getRootViewDelegate(fragment)
    }

    override fun cannotUseNeedShowDialog(activity: FragmentActivity?): Boolean {
        return WelveLorDialogUtils.showCannotUseDialog(activity)
    }

    /**
     * Callers observe this LiveData for changes to the limit state.
     */
    override fun provideIsLimitOpenedLiveData(): MutableLiveData<Boolean> {
        return WelveLorHelper.isLimitOpenedLiveData
    }

    override fun isInTimeLimitState(): Boolean {
        return UseTimeHelper.isTimeLimit()
    }

    override fun isLimitOpened(): Boolean {
        return WelveLorHelper.isLimitOpened
    }

    override fun getDefaultConfigParams(): String {
        return WelveLorHelper.getConfig()
    }

    /**
     * Opens the limit settings route rather than changing the flag here; a null activity is handed
     * to navigation as it is.
     */
    override fun toggleLimit(activity: FragmentActivity?) {
        ArouterHelper.getInstance().build("/youths/limit")
                .navigation(activity)
    }

    override fun isFuncOpened(): Boolean {
        return WelveLorHelper.isFuncOpened
    }
}
