package core.common.feature.event

/**
 * The brief tab's pinned popup shown or hidden: the detail page's title bar shows the gift box while it is hidden.
 */
class PinnedPopupEvent(private val visible: Boolean) {
    fun isVisible() = visible
}
