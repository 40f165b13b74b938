package abtest.storage

import android.app.Application
import app.storage.mmkv.MmkvStore

/**
 * Whether the A/B store, which the app's processes share, can be used.
 */
object MmkvState {
    fun isReady(app: Application): Boolean = runCatching { MmkvStore.getDefaultMmkv(app) }.isSuccess
}
