package com.meta.search.bean

/** The suggestions for what was typed, with the text they were asked for. */
class RelevancyModel(val key: String, val relevancyList: List<String>)
