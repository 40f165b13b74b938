package com.meta.router.interfaces.business.gamebridge

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.common.record.ResIdBean

/**
 * The pages that games and the app share.
 */
interface IGameBridgeModule : IProvider {
    /** Opens the user's liveness page at the url; type 0 from the My tab. */
    fun goLiveness(context: Context, type: Int, resIdBean: ResIdBean?, url: String)

    /** Whether the page at the url is the one goLiveness opened. */
    fun isFromGameBriage(url: String?): Boolean

    /** The liveness page didn't load in time. */
    fun notifyLoadWebError()

    override fun init(context: Context?) {}
}
