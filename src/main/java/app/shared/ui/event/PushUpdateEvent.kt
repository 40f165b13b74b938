package app.shared.ui.event

/** A push changed the unread messages. */
class PushUpdateEvent
