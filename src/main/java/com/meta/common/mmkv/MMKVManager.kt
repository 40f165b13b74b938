package com.meta.common.mmkv

import app.storage.mmkv.MmkvStore
import com.meta.common.base.LibApp
import com.tencent.mmkv.MMKV
import android.content.Context

/**
 * The app's key-value stores, one MMKV per id.
 */
object MMKVManager {
    @JvmStatic
    fun getMMKV(context: Context, id: String): MMKV = MmkvStore.getMmkvWithId(context, id)

    @JvmStatic
    fun getDefaultMMKV(): MMKV = MmkvStore.getMmkvWithId(LibApp.context, "meta_default")

    @JvmStatic
    fun getNPSMMKV(): MMKV = MmkvStore.getMmkvWithId(LibApp.context, "meta_nps")

    @JvmStatic
    fun getCertificationMMKV(): MMKV = MmkvStore.getMmkvWithId(LibApp.context, "meta_certification")

    /** What the back end said of the user's paid-channel install (buy_live_*). */
    @JvmStatic
    fun getBuyLiveMMKV(): MMKV = MmkvStore.getMmkvWithId(LibApp.context, "meta_buy_live")

    @JvmStatic
    fun getShareMMKV(): MMKV = MmkvStore.getMmkvWithId(LibApp.context, "meta_share")

    /** When each video plugin was last updated (the back end's timestamp). */
    @JvmStatic
    fun getVideoCompressUpdateTime(): MMKV = MmkvStore.getMmkvWithId(LibApp.context, "meta_video_compress")

    @JvmStatic
    fun getLockMMKV(): MMKV = MmkvStore.getMmkvWithId(LibApp.context, "meta_lock")

    /** The editor's drafts of the user (uuid), one per circle id. */
    @JvmStatic
    fun getCommunityEditDraft(uuid: String?): MMKV = MmkvStore.getMmkvWithId(LibApp.context, "meta_community_draft_" + uuid)

    /** Whether the editor's first-use tip is still to show. */
    @JvmStatic
    fun getCommunityEditFirstTip(): MMKV = MmkvStore.getMmkvWithId(LibApp.context, "meta_community_edit_tip")
}
