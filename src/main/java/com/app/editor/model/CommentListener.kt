package com.app.editor.model

import app.media.model.MediaInfo

/**
 * A text block of the rich editor: its type (block_normal_text, block_headline, block_quote), text and styles.
 */
class CommentListener {
    var type: String? = null
    var text: String? = null
    var inlineStyles: List<MediaInfo.InlineStyleEntity>? = null
}
