package com.app.editor.span

/** A picture block of the rich editor: the tappable MediaSpan, with its block's data. */
typealias BlockImageSpan = app.core.media.text.MediaSpan
