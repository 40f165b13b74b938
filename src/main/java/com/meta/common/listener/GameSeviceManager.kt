package com.meta.common.listener

import events.bus.core.AppEventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.feed.listener.download.DownloadEvents

/**
 * The pages that show the user's games, by name: each is told to load them anew when games were
 * deleted (DownloadEvents).
 */
object GameSeviceManager {
    private val pages = LinkedHashMap<String, () -> Unit>()

    fun register(pageName: String, refresh: () -> Unit) {
        if (pages.isEmpty()) AppEventBus.getDefault().register(this)
        pages[pageName] = refresh
    }

    /** The page's own object or its name. */
    fun unRegister(page: Any) {
        pages.remove((page as? com.meta.common.base.BaseKtFragment)?.getPageName() ?: page.toString())
        if (pages.isEmpty()) AppEventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DownloadEvents) {
        pages.values.toList().forEach { it() }
    }
}
