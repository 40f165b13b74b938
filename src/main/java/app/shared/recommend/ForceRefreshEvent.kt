package app.shared.recommend

/**
 * Asks the home tab to load its recommendations again.
 */
class ForceRefreshEvent
