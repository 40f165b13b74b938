package com.meta.home.recommend

import android.content.Context
import app.shared.ui.event.PushUpdateEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.libra.ToggleControl
import com.meta.home.recommend.mv.RecommendApi
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.IAppModule
import com.meta.router.interfaces.business.home.IRecommendModule
import org.greenrobot.eventbus.EventBus

/**
 * The home tab's messages and switches. The unread count loads from the back end when the module
 * starts; a PushUpdateEvent tells the tab when it has.
 */
@Route(path = "/recommend/module", name = "推荐模块")
class RecommendModuleImpl : IRecommendModule {
    private var messageNum = 0
    private var noticePoint = false

    override fun init(context: Context?) {
        val call = HttpInitialize.createService(RecommendApi::class.java).getUnreadMessages()
        HttpRequest.create(call).call(object : OnRequestCallback<RecommendApi.Result<Map<String, Any>>>() {
            override fun onSuccess(data: RecommendApi.Result<Map<String, Any>>) {
                messageNum = (data.data?.get("count") as? Number)?.toInt() ?: 0
                noticePoint = data.data?.get("noticePoint") == true
                EventBus.getDefault().post(PushUpdateEvent())
                ModulesMgr.get(IAppModule::class.java).updateBottomTabRedDot(messageNum)
            }

            override fun onFailed(e: HttpBaseException) {}
        })
    }

    override fun getMessageNum() = messageNum

    override fun needShowNoticePoint() = noticePoint

    override fun isToggleNoInteresting(): Boolean = ToggleControl.getValue("control_no_interesting", true)
}
