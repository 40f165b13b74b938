/*
 * Handles the share-binding reply for ShareDispatchImpl. A 200 reply sends one shareBinding event
 * per click, built from the InfoBean passed in; failures are ignored.
 */
package com.meta.dispatch.manager

import app.analytics.ShareEvents
import com.meta.analytics.Analytics
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.exception.HttpBaseException
import com.meta.share.bean.InfoBean
import com.meta.share.bean.RelationshipBean

/**
 * A null infoBean still lets the event be sent, with every field from it put as null.
 */
class ShareRelationshipCallback(
    private val infoBean: InfoBean?,
    private val acceptUuid: String
) : OnRequestCallback<RelationshipBean?>() {
    override fun onSuccess(t: RelationshipBean?) {
        if (t == null || t.return_code != 200) {
            return
        }
        // Copying clickTime into lastClickTime before sending makes later successes for the same
        // click skip the event. clickTime must also be positive.
        if (ShareDispatchImpl.clickTime > 0 && ShareDispatchImpl.clickTime != ShareDispatchImpl.lastClickTime) {
            ShareDispatchImpl.lastClickTime = ShareDispatchImpl.clickTime
            Analytics.kind(ShareEvents.shareBinding)
                .put("locationId", infoBean?.locationId)
                .put("relationship", infoBean?.relationship)
                .put("relationshipExtra", infoBean?.gameId)
                .put("parentUUID", infoBean?.parentUUID)
                .put("acceptUUID", acceptUuid)
                .send()
        }
    }

    override fun onFailed(e: HttpBaseException?) {
    }
}
