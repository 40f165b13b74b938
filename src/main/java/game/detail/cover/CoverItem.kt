package game.detail.cover

/**
 * A screenshot of the detail page's strip: [isVertical] (the game's pictures are wider than tall) gives the
 * wide size; the first one has a left margin.
 */
class CoverItem(private val isVertical: Boolean, val url: String, val isFirst: Boolean = false, val isLast: Boolean = false) {
    fun isPortrait() = isVertical

    fun hasLeftMargin() = isFirst

    fun hasRightMargin() = true

    fun getImageUrl() = url
}

/** The strip's video cover: its image and its orientation. */
class CoverHeaderItem(private val landscape: Boolean, private val image: String?) {
    fun isLandscape() = landscape

    fun coverImage() = image
}
