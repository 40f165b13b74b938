package core.common.common.model

/**
 * A list item that knows which of its post's images it shows.
 */
interface PositionedItem {
    val position: Int
}
