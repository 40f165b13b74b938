package com.meta.search.bean

/** A signed request for games of the 9game catalogue by their ids. */
class NineGameRequestBean(
    val id: Long,
    val client: ClientBean,
    val data: DataBean,
    val sign: String,
    val encrypt: String
) {
    class ClientBean(val caller: String)

    class DataBean(val syncType: Int, val gameIdList: String?, val syncEntity: String?, val syncField: String?)
}
