package infra.kit.kit

/** The app's one event bus under the name the fans list uses. */
typealias AppEventBus = events.bus.core.AppEventBus
