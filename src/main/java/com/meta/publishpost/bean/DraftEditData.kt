package com.meta.publishpost.bean

/** A circle's draft in the editor: the title and the body's blocks. */
class DraftEditData {
    var title: String? = null
    var draftEditData: List<DraftEditorBlock>? = null
}
