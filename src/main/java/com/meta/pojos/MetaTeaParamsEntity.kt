package com.meta.pojos

import org.json.JSONArray
import org.json.JSONObject

/**
 * The TEA A/B config: its flattened values, the groups the user is in and the raw config they came from.
 */
class MetaTeaParamsEntity {
    var abConfig: JSONObject? = null
    var libraGroup: JSONArray? = null
    var preAbConfig: JSONObject? = null

    companion object {
        @JvmField
        val INSTANCE = MetaTeaParamsEntity()
    }
}
