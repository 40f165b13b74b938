package com.meta.search.bean

import com.meta.pojos.MetaAppInfo

/** A page of search results: isHasMore while another page may come, isMore when it adds to the results shown. */
class ResultModel(val resultList: List<MetaAppInfo>, val isHasMore: Boolean, val isMore: Boolean)
