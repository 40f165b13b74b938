package com.meta.widget.recyclerview.multitype

import com.drakeet.multitype.MultiTypeAdapter

/**
 * A list of items of several types, each type bound by the binder registered for its class.
 */
class MetaMultiTypeAdapter(items: List<Any>) : MultiTypeAdapter(items)
