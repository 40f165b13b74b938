package com.meta.search.bean

/** Whether the outside sources are searched (showState 1) and the game names kept out of results. */
class SearchFilterBean(val return_code: Int, val data: FilterBean?) {
    class FilterBean(val showState: Int, val gameNameList: List<String>?)
}
