/*
 * Holds one editor block as nullable fields: a type string, text with inline style entities, and
 * media items.
 */
package com.meta.publishpost.bean

import app.media.model.MediaInfo

class DraftEditorBlock {
    var blockType: String? = null
    var text: String? = null
    var img: ImageVm? = null
    var game: GameVm? = null
    var video: VideoVm? = null
    var divider: DividerVm? = null
    var inlineStyleEntities: List<MediaInfo.InlineStyleEntity>? = null
}
