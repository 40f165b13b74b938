package com.meta.search.bean

/** The recommended games of the search page, a new set each time. */
class NewHomeFourPackBean(val games: List<Game>?)
