package com.meta.search.bean

/** The hot search words. */
class SearchHotKeyBean(val data: List<SearchHotKeyBeanData>?)
