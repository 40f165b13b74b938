package com.meta.search.bean

/** The catalogue's games that match a search. */
class SearchResultBean(val data: List<Game>?)
