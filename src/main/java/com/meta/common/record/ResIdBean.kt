package com.meta.common.record

import java.io.Serializable

/**
 * Where a game was reached from (the page's category id and the position on it), handed on to the
 * pages and events that follow.
 */
class ResIdBean : Serializable {
    private var categoryId = 0
    private var param1 = 0
    private var param2 = 0
    private var paramExtra: String? = null
    private var source: Boolean? = null
    @JvmField
    var gameId: String? = null
    @JvmField
    var reqId: String? = null
    private var isSpec: Boolean? = null
    private var reRankMethod: String? = null

    fun getCategoryID() = categoryId
    fun getParam1() = param1
    fun getParam2() = param2
    fun getParamExtra() = paramExtra
    fun getSource() = source
    fun getGameId() = gameId
    fun getReqId() = reqId
    fun getIsSpec() = isSpec
    fun getReRankMethod() = reRankMethod

    fun setCategoryID(categoryID: Int) = apply { categoryId = categoryID }
    fun setParam1(param1: Int) = apply { this.param1 = param1 }
    fun setParam2(param2: Int) = apply { this.param2 = param2 }
    fun setParamExtra(paramExtra: String?) = apply { this.paramExtra = paramExtra }
    fun setSource(source: Boolean?) = apply { this.source = source }
    fun setGameId(gameId: String?) = apply { this.gameId = gameId }
    fun setReqId(reqId: String?) = apply { this.reqId = reqId }
    fun setIsSpec(isSpec: Boolean?) = apply { this.isSpec = isSpec }
    fun setReRankMethod(reRankMethod: String?) = apply { this.reRankMethod = reRankMethod }

    companion object {
        @JvmStatic
        fun newInstance() = ResIdBean()

        @JvmStatic
        fun obtain() = ResIdBean()

        @JvmStatic
        fun create() = ResIdBean()

        @JvmStatic
        fun pageId() = ResIdBean()

        @JvmStatic
        fun empty() = ResIdBean()

        /** The key under which a page's arguments hold the bean. */
        @JvmStatic
        fun bundleKey() = "EXTRA_RES_ID"

        /** A bean that names no page, for a launch that has none. */
        val default: ResIdBean
            get() = ResIdBean()

        /** The start of the keys under which a game's launch keeps where it was reached from. */
        @JvmStatic
        fun prefix() = "res_id_bean_"

        @JvmStatic
        fun keyPrefix() = prefix()
    }
}
