package com.meta.richeditor

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.core.media.text.MediaSpan
import app.media.callback.SpanClickListener
import app.media.model.MediaInfo
import app.media.model.Typed
import com.app.editor.model.CommentListener
import com.app.editor.model.ImageSpanInfo
import com.meta.richeditor.span.CenterImageSpan

/**
 * The post editor's body: text blocks and picture blocks (images, videos, game cards), each picture on a line
 * of its own, drawn by a CenterImageSpan and tapped through its MediaSpan (which keeps the block's data).
 */
class RichEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    /** The least characters of a post (title and body together), and the most of the body. */
    val getMinLength: Int = 10
    val getMaxLength: Int = 20000

    /** The blocks in order: CommentListener for text, the data (ImageVm, VideoVm, GameVm) of pictures. */
    val content: List<Any>
        get() {
            val text = text ?: return emptyList()
            val blocks = ArrayList<Any>()
            var at = 0
            text.getSpans(0, text.length, MediaSpan::class.java).sortedBy { text.getSpanStart(it) }.forEach { span ->
                addText(blocks, text.substring(at, text.getSpanStart(span)))
                span.blockImageSpanVm.data?.let { blocks.add(it) }
                at = text.getSpanEnd(span)
            }
            addText(blocks, text.substring(at))
            return blocks
        }

    private fun addText(blocks: MutableList<Any>, piece: String) {
        val trimmed = piece.trim('\n')
        if (trimmed.isNotBlank()) blocks.add(CommentListener().apply { type = "block_normal_text"; this.text = trimmed })
    }

    private fun pictureSize(width: Int, height: Int): Pair<Int, Int> {
        val w = (if (this.width > 0) this.width else resources.displayMetrics.widthPixels) - paddingLeft - paddingRight
        val h = if (width > 0 && height > 0) minOf(w * height / width, w * 2) else w * 9 / 16
        return w to h
    }

    private fun insertPicture(data: Typed, draw: CenterImageSpan, listener: SpanClickListener) {
        val click = MediaSpan(draw.drawable, listener)
        click.blockImageSpanVm.data = data
        val picture = SpannableString("\uFFFC")
        // The click span first: the last replacement span of a range is the one drawn.
        picture.setSpan(click, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        picture.setSpan(draw, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val editable = text ?: return
        var at = if (selectionEnd < 0) editable.length else selectionEnd
        if (at > 0 && editable[at - 1] != '\n') {
            editable.insert(at, "\n")
            at++
        }
        editable.insert(at, picture)
        editable.insert(at + 1, "\n")
        setSelection(at + 2)
    }

    /** A grey box whose own size is the picture's: CenterImageSpan measures, loads and draws at the placeholder's intrinsic size. */
    private fun placeholder(width: Int, height: Int) = GradientDrawable().apply {
        setColor(Color.parseColor("#F2F2F2"))
        setSize(width, height)
        setBounds(0, 0, width, height)
    }

    fun insertImageSpan(url: String, info: ImageSpanInfo, width: Int, height: Int, isSelected: Boolean, listener: SpanClickListener) {
        val (w, h) = pictureSize(width, height)
        insertPicture(info, CenterImageSpan(url, this, placeholder(w, h), info.type), listener)
    }

    fun insertGameSpan(iconUrl: String?, appName: String?, size: String, downloadCount: String, height: Int, width: Int, mediaInfo: MediaInfo, listener: SpanClickListener) {
        val data = mediaInfo.vm ?: return
        insertPicture(data, CenterImageSpan(iconUrl ?: "", appName ?: "", size, downloadCount, this, placeholder(width, height), data.type), listener)
    }

    /** Adds a text block at the end. */
    fun addComment(comment: CommentListener) {
        val editable = text ?: return
        if (editable.isNotEmpty() && editable[editable.length - 1] != '\n') editable.append("\n")
        editable.append(comment.text ?: "")
    }
}
