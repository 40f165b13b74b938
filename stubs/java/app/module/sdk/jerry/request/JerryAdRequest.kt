package app.module.sdk.jerry.request

/**
 * Stand-in for the Jerry ad SDK's ad request (see JerryApi): the ad position and who asks.
 */
class JerryAdRequest(val posId: Int) {
    var uuid: String? = null
        private set
    var libraGroup: String? = null
        private set

    fun setUuid(uuid: String?) = apply { this.uuid = uuid }

    fun setLibraGroup(libraGroup: String?) = apply { this.libraGroup = libraGroup }

    fun build() = this
}
