/*
 * Wraps the Retrofit posting service so that every call passes through unchanged except postForum,
 * which becomes publish with a body map.
 */
package com.meta.publishpost.service

import com.meta.net.http.HttpInitialize
import com.meta.publishpost.constant.PublishPostApi
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule

/** The posting service of UploadFileService: its posts are the signed-in user's. */
internal fun ApiInitializer(): PublishPostApi = HttpInitialize.createService(PublishPostApi::class.java).let { service ->
    object : PublishPostApi by service {
        // The user UUID is read at each call, so a post goes out under whoever is signed in at
        // that moment; a null resId, title or blockId goes into the map as null.
        override fun postForum(content: String, resId: String?, title: String?, gameCircleId: String, gameCircleName: String, bizTag: String, blockId: String?) =
            service.publish(mapOf("uuid" to ModulesMgr.get(ILoginModule::class.java).currentUserUUID, "content" to content, "resId" to resId,
                "title" to title, "gameCircleId" to gameCircleId, "gameCircleName" to gameCircleName, "bizTag" to bizTag, "blockId" to blockId))
    }
}
