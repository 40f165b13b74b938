package app.shared.analytics.pandora

/**
 * The A/B test config came back.
 */
class PandoraBackEvent
