package core.app.detail.event

/** The detail page's title-bar gift box was tapped: the brief tab opens what its pinned popup would. */
class GiftBoxClickedEvent
