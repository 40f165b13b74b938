package com.app.publish.util

import com.app.editor.model.CommentListener
import com.meta.publishpost.bean.DividerVm
import com.meta.publishpost.bean.DraftEditorBlock
import com.meta.publishpost.bean.GameVm
import com.meta.publishpost.bean.ImageVm
import com.meta.publishpost.bean.VideoVm

/**
 * The rich editor's content (RichEditText.content: text blocks and the data of its pictures) as the blocks
 * that a draft and a post keep, and how many more images (20), videos (3) and games (20) it may take.
 */
object EditorBlockUtil {
    fun countImages(content: List<Any>) = 20 - content.count { it is ImageVm }

    fun countVideos(content: List<Any>) = 3 - content.count { it is VideoVm }

    fun countGames(content: List<Any>) = 20 - content.count { it is GameVm }

    fun toDraftBlocks(content: List<Any>): List<DraftEditorBlock> = content.mapNotNull { item ->
        val block = DraftEditorBlock()
        when (item) {
            is CommentListener -> {
                block.blockType = item.type
                block.text = item.text
                block.inlineStyleEntities = item.inlineStyles
            }
            is ImageVm -> block.img = item
            is VideoVm -> block.video = item
            is GameVm -> block.game = item
            is DividerVm -> block.divider = item
            else -> return@mapNotNull null
        }
        if (item !is CommentListener) block.blockType = (item as app.media.model.Typed).type
        block
    }
}
