package com.meta.video.videofeed.event

/**
 * Posted on the app's event bus when the user follows or unfollows a video maker.
 */
class UpdateVideoFollowBean(val uid: String, val isFollow: Boolean)
