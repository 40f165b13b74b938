package com.meta.searchtab.bean

/** The categories, each with its games. */
class BeanClassifyList(val data: List<DataBean>?) {
    class DataBean(val id: String, val title: String, val games: List<GamesBean>?)
}
