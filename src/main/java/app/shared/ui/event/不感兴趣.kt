package app.shared.ui.event

/** The user came back from a game that may not have interested them. */
class 不感兴趣(val packageName: String, val isPlayed: Boolean)
