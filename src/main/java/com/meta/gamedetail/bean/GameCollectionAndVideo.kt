package com.meta.gamedetail.bean

/**
 * Whether the game is collected and has a video; count grows with each change.
 */
class GameCollectionAndVideo {
    var hasCollection = false
    var hasVideo = false
    var count = 0
}
