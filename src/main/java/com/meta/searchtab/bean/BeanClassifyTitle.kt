package com.meta.searchtab.bean

/** A category's title in the category tab's left list. */
class BeanClassifyTitle(val id: String, val title: String)
