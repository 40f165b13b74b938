/*
 * Keeps the unread count and the notice flag in fields that only loadUnread's success callback
 * writes. getMessageNum returns the stored value at once and starts a refresh, so a change shows
 * up on a later read. The loading flag lets one request run at a time. fetchMyGames reads the
 * download table on the IO dispatcher and answers on the main thread.
 */
package com.meta.home.recommend

import android.content.Context
import app.shared.ui.event.PushUpdateEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.libra.ToggleControl
import com.meta.common.room.MetaDBHelper
import com.meta.common.room.toMetaAppInfo
import com.meta.home.recommend.mv.RecommendApi
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.IAppModule
import com.meta.router.interfaces.business.home.IRecommendModule
import com.meta.pojos.MetaAppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * The home tab's messages, switches and the user's games. The unread count is the last one the back end gave; each read
 * asks it again, and a PushUpdateEvent tells the tab when the count changed.
 */
@Route(path = "/recommend/module", name = "推荐模块")
class RecommendModuleImpl : IRecommendModule {
    private var messageNum = 0
    private var noticePoint = false
    /**
     * Set before a request and cleared on both success and failure, so reads made while a request
     * is in flight start no new one.
     */
    private var loading = false

    override fun getMessageNum(): Int {
        loadUnread()
        // Returns the value from before this call's request, so the very first call returns 0.
        return messageNum
    }

    override fun needShowNoticePoint() = noticePoint

    override fun isToggleNoInteresting(): Boolean = ToggleControl.getValue("control_no_interesting", true)

    override fun fetchMyGames(context: Context, callback: (List<MetaAppInfo>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // Maps each stored row to a MetaAppInfo; an empty table gives an empty list, not null.
            val games = MetaDBHelper.getMetaAppInfoDao().queryMyDownload().map { it.toMetaAppInfo() }
            withContext(Dispatchers.Main) { callback(games) }
        }
    }

    private fun loadUnread() {
        if (loading) return
        loading = true
        val call = HttpInitialize.createService(RecommendApi::class.java).getUnreadMessages()
        HttpRequest.create(call).call(object : OnRequestCallback<RecommendApi.Result<Map<String, Any>>>() {
            override fun onSuccess(data: RecommendApi.Result<Map<String, Any>>) {
                loading = false
                // A missing or non-number count becomes 0, and a JSON number such as 3.0 becomes
                // 3.
                val count = (data.data?.get("count") as? Number)?.toInt() ?: 0
                val notice = data.data?.get("noticePoint") == true
                // Updates only on change, so a reply equal to the stored count and flag posts no
                // event and no red-dot update.
                if (count != messageNum || notice != noticePoint) {
                    messageNum = count
                    noticePoint = notice
                    EventBus.getDefault().post(PushUpdateEvent())
                    ModulesMgr.get(IAppModule::class.java).updateBottomTabRedDot(count)
                }
            }

            override fun onFailed(e: HttpBaseException) {
                loading = false
            }
        })
    }
}
