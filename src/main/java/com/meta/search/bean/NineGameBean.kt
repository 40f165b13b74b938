package com.meta.search.bean

/** A game that the 9game catalogue found for a keyword. */
class NineGameBean(val gameid: String?)
