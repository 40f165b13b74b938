package core.common.account.login

/**
 * The signed-in user's uuid as the account side last set it ("" once signed out).
 */
object LoginStateStore {
    @Volatile
    private var uuid = ""

    @JvmStatic
    fun setUuid(uuid: String?) {
        this.uuid = uuid ?: ""
    }
}
