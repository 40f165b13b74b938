package com.meta.config

import com.meta.p4n.tags.ValueDelegate

/**
 * Build values of the app. The back end's address is a setting: the system property "app.server"
 * (README's start command and the tests point it at the stand-in server on this machine).
 */
object LibBuildConfig {
    const val APP_NAME = "游戏中心"
    const val APP_PACKAGE_NAME = "com.tools.growth.wydhd.nearme.gamecenter"
    const val APPLICATION_ID = APP_PACKAGE_NAME
    const val META_VERSION_NAME = "2.49.12.14"
    const val META_VERSION_CODE = 2491214

    /** The installed package's own version: this package is the app itself, so the same. */
    const val REAL_APK_VERSION_NAME = META_VERSION_NAME
    const val REAL_APK_VERSION_CODE = META_VERSION_CODE

    /** The host app's own package, which no list of games offers. */
    const val DEFAULT_PACKAGE_NAME = APP_PACKAGE_NAME

    /** The search suggestion service, relative to BASE_URL; the typed text follows. */
    const val SEARCH_RELEVANCY = "search/relevancy?key="

    /** The app store's search, relative to BASE_URL; the keyword, "&pns=" and the page token follow. */
    const val SEARCH_RESULT_FROM_YYB = "appstore/search?kw="

    /** The app's id at the TEA (ByteDance AppLog) service: none here, TEA is the first commit's no-op (TeaNoOp). */
    const val TEA_APP_ID = ""

    /** The back end's environment, as TEA's headers name it. */
    const val SERVER = "online"

    /** A release build. */
    const val DEBUG = false

    /** The app's id and the feed's draw ad slot at the ByteDance ad service (its stand-in fills none). */
    const val TOUTIAO_APP_ID = "5000000"
    const val TOUTIAO_DRAW_NATIVE_VIDEO = "900000000"

    /** The app's ids at QQ's and WeChat's open platforms (placeholders: this build is registered at neither). */
    const val QQ_APP_ID = "1000000"
    const val WX_APP_ID = "wx0000000000000000"

    /** The build for outside China; this one is China's. */
    const val IS_GLOBAL = false

    @JvmStatic
    val BASE_URL: String
        get() = System.getProperty("app.server", "http://127.0.0.1:8080/")

    /** The back end's newer address: the same server here. */
    @JvmStatic
    val BASE_URL_NEW: String
        get() = BASE_URL

    /** The back end's address without the closing "/", for code that asks for it by its tag (ValueGet). */
    @ValueDelegate(tag = "getRequestPrefix")
    @JvmStatic
    fun getRequestPrefix(): String = BASE_URL.removeSuffix("/")

    /** The OSS service that uploads are put to (oss-cn-beijing.aliyuncs.com): the back end's stand-in here. */
    @JvmStatic
    val OSS_ENDPOINT: String
        get() = BASE_URL.removeSuffix("/")

    /** Where the community bucket's uploads are read back; the upload's key follows. */
    @JvmStatic
    val COMMUNITY_UPLOAD_FILE_URL: String
        get() = BASE_URL + "metaapp-community/"

    /** The back end's web pages (help, verification). */
    @JvmStatic
    val WEB_BASE_URL: String
        get() = BASE_URL

    /** The back end's web pages of games (search and others). */
    @JvmStatic
    val WEB_GAME_URL: String
        get() = BASE_URL

    /** The XianWan offerwall's page (the back end's here), the app's id there and the secret that signs its address. */
    @JvmStatic
    val XIAN_WAN_URL: String
        get() = BASE_URL + "xianwan/index.html"
    const val XIAN_WAN_KEY = "4471"
    const val XIAN_WAN_SECRET = "xw_stand_in_secret"
}
