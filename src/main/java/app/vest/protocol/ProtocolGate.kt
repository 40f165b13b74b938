/*
 * Routes a call through VestDispatchManager.guardCall, building a fresh ProtocolDialog and
 * LockStatusDetector for the given activity each time and passing originalCall through unchanged.
 */
package app.vest.protocol

import com.meta.common.base.BaseKtActivity
import com.meta.vest.VestDispatchManager
import com.meta.vest.quickstart.ProtocolDialog
import com.meta.vest.quickstart.lock.LockStatusDetector

object ProtocolGate {

    fun guardCall(
            activity: BaseKtActivity,
            originalCall: () -> Any?
    ) {
        VestDispatchManager.guardCall(
            activity,
            ProtocolDialog(activity),
            LockStatusDetector(activity),
            originalCall
        )
    }
}
