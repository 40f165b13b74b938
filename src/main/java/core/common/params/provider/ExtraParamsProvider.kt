package core.common.params.provider

/**
 * The analytics extras that the last opened game detail page was given (its opener's params), as a map.
 */
object ExtraParamsProvider {
    private var params: Map<String, Any>? = null

    fun setParams(extras: android.os.Bundle?) {
        params = extras?.keySet()?.mapNotNull { key -> extras.get(key)?.let { key to it } }?.toMap()
    }

    fun getParams(): Map<String, Any>? = params.also { params = null }
}
