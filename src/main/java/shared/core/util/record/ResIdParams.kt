package shared.core.util.record

import com.meta.common.record.ResIdBean

/**
 * Where a page was reached from, as analytics params.
 */
object ResIdParams {
    fun toParams(bean: ResIdBean?): Map<String, Any?> {
        bean ?: return emptyMap()
        return mapOf(
            "categoryID" to bean.getCategoryID(), "param1" to bean.getParam1(), "param2" to bean.getParam2(),
            "paramExtra" to bean.getParamExtra(), "gameId" to bean.getGameId(), "reqId" to bean.getReqId()
        )
    }
}
