/*
 * Handles the server's reply to a share-binding request. Failures are only logged. A reply with
 * return_code 200 sends one shareBinding analytics event, built from MetaShareDispatchImpl's
 * shared infoBean plus the acceptUuid given here, and it updates MetaShareDispatchImpl's click
 * times so each click is reported once.
 */
package com.meta.dispatch.manager

import app.analytics.ShareEvents
import com.meta.analytics.Analytics
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.exception.HttpBaseException
import com.meta.p4n.trace.L
import com.meta.share.bean.RelationshipBean

/**
 * 分享绑定关系回复
 */
class MetaShareRelationshipCallback(private val acceptUuid: String) :
    OnRequestCallback<RelationshipBean?>() {
    override fun onFailed(e: HttpBaseException?) {
        L.d("DataDispatch", "MetaShareDispatchImpl.onFailed=$e")
    }

    override fun onSuccess(t: RelationshipBean?) {
        L.d("DataDispatch", "MetaShareDispatchImpl.onSuccess=$t")
        // A null body or any code other than 200 ends here without touching the click times.
        if (t == null || t.return_code != 200) {
            return
        }
        // Example: clickTime 500 with lastClickTime 0 sends the event and sets lastClickTime to
        // 500. A later success while clickTime is still 500 sends nothing, and a clickTime of 0 or
        // less never sends.
        if (MetaShareDispatchImpl.clickTime > 0 && MetaShareDispatchImpl.clickTime != MetaShareDispatchImpl.lastClickTime) {
            MetaShareDispatchImpl.lastClickTime = MetaShareDispatchImpl.clickTime
            L.d("SchemeDispatch", "关系绑定成功")
            Analytics.kind(ShareEvents.shareBinding)
                .put("locationId", MetaShareDispatchImpl.infoBean?.locationId)
                .put("relationship", MetaShareDispatchImpl.infoBean?.relationship)
                .put("relationshipExtra", MetaShareDispatchImpl.infoBean?.relationshipParams)
                .put("parentUUID", MetaShareDispatchImpl.infoBean?.parentUUID)
                .put("acceptUUID", acceptUuid)
                .send()
        }
    }
}
