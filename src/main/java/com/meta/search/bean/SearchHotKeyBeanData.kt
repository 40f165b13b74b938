package com.meta.search.bean

/** A hot search word. */
class SearchHotKeyBeanData(val keyWord: String?)
