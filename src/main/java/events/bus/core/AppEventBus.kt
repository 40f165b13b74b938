package events.bus.core

import org.greenrobot.eventbus.EventBus

/**
 * The app's one event bus.
 */
object AppEventBus {
    @JvmStatic
    fun getDefault(): EventBus = EventBus.getDefault()

    fun getInstance(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun instance(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun get(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun getBus(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun bus(): EventBus = EventBus.getDefault()
}
