package app.shared.ui.tab

/** A tab that reports game events. */
interface GameAnalyticsEvents
