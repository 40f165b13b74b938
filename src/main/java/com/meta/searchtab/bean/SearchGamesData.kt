package com.meta.searchtab.bean

/** A page of a category's games; isEnd on its last page. */
class SearchGamesData(val games: List<GamesBean>?, val isEnd: Boolean)
