package com.app.editor.model

import app.media.model.Typed

/**
 * The data of a picture block of the editor (an image or a video), kept on its span.
 */
interface ImageSpanInfo : Typed
