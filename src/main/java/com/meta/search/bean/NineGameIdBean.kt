/*
 * Value holders for the catalogue answer and for the game list decoded from its data field.
 * NineGameInfo alone has mutable fields; these start null and are not set by its constructor.
 */
package com.meta.search.bean

/** The 9game catalogue's answer: its state, and the games as Base64 of NineGameList's JSON. */
class NineGameIdBean(val state: State, val data: String?) {
    class State(val code: Int)

    class NineGameList(val list: List<NineGameInfo>?)

    class NineGameInfo(
        val name: String?,
        val deleted: Int,
        val keywords: String?,
        val videoAddress: String?,
        val platforms: List<NineGamePlatform>?,
        val packages: List<NineGamePackage>?
    ) {
        /**
         * These are kept apart from the platforms and packages lists, and both stay null until
         * some code assigns them.
         */
        var androidPlatform: NineGamePlatform? = null
        var availablePackage: NineGamePackage? = null
    }

    class NineGamePlatform(
        val platformId: Int,
        val active: Int,
        val deleted: Int,
        val score: Double,
        val logoImageUrl: String?,
        val instruction: String?,
        val description: String?,
        val screenshotImageUrls: List<String>?
    )

    class NineGamePackage(
        val platformId: Int,
        val active: Int,
        val deleted: Int,
        val downUrl: String?,
        val fileSize: Long,
        val extendInfo: NineGameExtendInfo?
    )

    /**
     * minSdkVersion is a non-null Int, while the package name and version name may be null.
     */
    class NineGameExtendInfo(val packageName: String?, val versionName: String?, val minSdkVersion: Int)
}
