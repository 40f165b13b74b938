package com.meta.feed.bean

/**
 * A comment on a post, with its votes.
 */
class CommentBean(var upScore: UpScore = UpScore()) {
    /** The votes: ups and downs (score), and whether the user gave one. */
    class UpScore(var ups: Int = 0, var score: Int = 0, var liked: Boolean = false, var trodden: Boolean = false) {
        val upsStr: String
            get() = ups.toString()
    }
}
