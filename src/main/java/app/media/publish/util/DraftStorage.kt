package app.media.publish.util

import com.meta.common.mmkv.MMKVManager
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule

/**
 * The editor's drafts: one per circle, in the signed-in user's draft store (MMKVManager.getCommunityEditDraft),
 * where the editor reads them.
 */
object DraftStorage {
    fun saveDraft(gameCircleId: String, content: String) {
        MMKVManager.getCommunityEditDraft(ModulesMgr.get(ILoginModule::class.java).currentUser?.uuId).putString(gameCircleId, content)
    }
}
