/*
 * Decides whether the youth-mode notice may be queued and shows it through the dialog helper.
 * shouldShow checks the feature switch, then the limit state, and consults storage only after both
 * pass.
 */
package welvelor.ui

import com.meta.common.base.BaseKtActivity
import com.meta.p4n.trace.L
import com.meta.youthslimit.WelveLorHelper
import com.meta.youthslimit.dialog.WelveLorDialogUtils
import dialog.queue.ActivityCallbacks
import dialog.queue.CommentListener
import app.welvelor.WelveLorStorage

public class WelveLorPopup : ActivityCallbacks {


    override fun shouldShow(): Boolean {
        if(!WelveLorHelper.isFuncOpened) {
            return false
        }
        // 青少年模式已开启时不再提示
        if(WelveLorHelper.isLimitOpened) {
            return false
        }
        return canShowPopup()
    }

    override fun show(activity: BaseKtActivity, listener: CommentListener): Boolean {
        L.d("WelveLorDialog","show",activity,listener)
        return WelveLorDialogUtils.showNoticeDialog(activity, listener)
    }

    /**
     * When storage says the notice is due, the stored state is cleared before returning true, so
     * this call has a side effect.
     */
    fun canShowPopup(): Boolean {
        val shouldShow = WelveLorStorage.INSTANCE.shouldShowNoticeDialog()
        if (shouldShow){
            WelveLorStorage.INSTANCE.clearNoticeDialogShown();
        }
        return shouldShow
    }


    companion object
}
