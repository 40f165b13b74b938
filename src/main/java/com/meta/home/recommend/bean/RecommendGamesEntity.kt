/*
 * Holds one feed response: the return code and message, then a page with its reqId, libra, end
 * flag, the games and the games to insert. The parser sets the DataBean fields. insert, childData
 * and itemType have explicit setters and getters, and the list uses itemType to tell game, block
 * and space cells apart.
 */
package com.meta.home.recommend.bean

import java.io.Serializable

/**
 * A page of the recommend feed.
 */
class RecommendGamesEntity {
    var return_code = 0
    var return_msg: String? = null
    var data: DataBeanX? = null

    class DataBeanX {
        var reqId: String? = null
        var libra: String? = null
        var isEnd = false
        var dataList: List<DataBean>? = null
        var insertGames: List<DataBean>? = null

        /**
         * A recommended game, or a block that the list inserts: item type 6 holds child games, 7 is a
         * "more games coming" space.
         */
        class DataBean : Serializable {
            var id: Long = 0
            var packageName: String? = null
            var displayName: String? = null
            var iconUrl: String? = null
            var cdnUrl: String? = null
            var appDownCount: Long = 0
            var appVersionName: String? = null
            var fileSize: Long = 0
            var briefIntro: String? = null
            var rating: Float = 0f
            var reqId: String? = null
            var isSpec = false
            var isRec = false
            var reRankMethod: String? = null
            var insertGameName: String? = null
            private var insert = false
            /**
             * Holds the block's child games when itemType is 6; the adapter shows one name per
             * child and skips the block's content if this is null.
             */
            private var childData: List<DataBean>? = null
            /**
             * Defaults to 0, the plain-game type that the adapter reports show and hide events
             * for.
             */
            private var itemType = 0

            fun setInsert(insert: Boolean) {
                this.insert = insert
            }

            fun isInsert() = insert

            fun setChildData(childData: List<DataBean>?) {
                this.childData = childData
            }

            fun getChildData() = childData

            fun setItemType(itemType: Int) {
                this.itemType = itemType
            }

            fun getItemType() = itemType
        }
    }
}
