/*
 * Turns a ResIdBean into an analytics parameter map. toParams and build are static aliases of
 * buildResIdMap for Java callers.
 */
package app.shared.ui.resid

import com.meta.common.record.ResIdBean

object ResIdHelper {
    /** The bean's fields for an analytics event; unset ones are left out. */
    fun buildResIdMap(bean: ResIdBean): Map<String, Any> {
        val map = HashMap<String, Any>()
        // These three keys are put without a null check.
        map["categoryID"] = bean.getCategoryID()
        map["param1"] = bean.getParam1()
        map["param2"] = bean.getParam2()
        // Each of these keys is added only when its getter is non-null, so a bean with none of
        // them set gives a three-entry map.
        bean.getParamExtra()?.let { map["paramExtra"] = it }
        bean.getSource()?.let { map["source"] = it }
        bean.getGameId()?.let { map["gameId"] = it }
        bean.getReqId()?.let { map["reqId"] = it }
        bean.getIsSpec()?.let { map["isSpec"] = it }
        // The key is rerank_method, not the getter's name.
        bean.getReRankMethod()?.let { map["rerank_method"] = it }
        return map
    }

    @JvmStatic
    fun toParams(bean: ResIdBean) = buildResIdMap(bean)

    @JvmStatic
    fun build(bean: ResIdBean) = buildResIdMap(bean)
}
