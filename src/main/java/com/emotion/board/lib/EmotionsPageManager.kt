package com.emotion.board.lib

import android.widget.EditText
import com.emotion.board.lib.listener.EmoticonClickListener
import com.emotion.board.lib.span.EmoticonSpan
import com.hero.zhaoq.emotionboardlib.adapter.PageSetAdapter
import com.hero.zhaoq.emotionboardlib.entity.EmoticonBean
import com.hero.zhaoq.emotionboardlib.entity.PageSetEntity
import com.meta.common.base.LibApp
import java.io.File

/**
 * The emoticon board's sets, downloaded into files/emoticons/<set>/<code>.png (the file name is the code,
 * "[微笑]" for example). Without a download there is no board.
 */
object EmotionsPageManager {
    fun getAdapter(listener: EmoticonClickListener<Any>): PageSetAdapter {
        val sets = File(LibApp.context.filesDir, "emoticons").listFiles { f -> f.isDirectory }
        if (sets.isNullOrEmpty()) throw IllegalStateException("emoticons not downloaded")
        val adapter = PageSetAdapter()
        sets.sortedBy { it.name }.forEach { dir ->
            val set = PageSetEntity<EmoticonBean>()
            dir.listFiles()?.sortedBy { it.name }?.forEach { set.items.add(EmoticonBean(it.nameWithoutExtension, "file://" + it.path)) }
            adapter.add(set)
        }
        return adapter
    }

    /** Deletes the emoticon (or character) before the cursor. */
    fun deleteEmoticon(editText: EditText) {
        val text = editText.text ?: return
        val end = editText.selectionEnd
        if (end <= 0) return
        val span = text.getSpans(0, end, EmoticonSpan::class.java).firstOrNull { text.getSpanEnd(it) == end }
        text.delete(if (span != null) text.getSpanStart(span) else end - 1, end)
    }
}
