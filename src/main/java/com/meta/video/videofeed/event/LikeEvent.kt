package com.meta.video.videofeed.event

/**
 * Posted on the app's event bus when a like changed elsewhere: the feed rebinds its pages.
 */
class LikeEvent
