package app.shared.ui.event

/** The user agreed to the privacy protocol. */
class ProtocolAgreedEvent
