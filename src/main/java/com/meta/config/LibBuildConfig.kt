package com.meta.config

/**
 * Build values of the app. The back end's address is a setting: the system property "app.server"
 * (README's start command and the tests point it at the stand-in server on this machine).
 */
object LibBuildConfig {
    @JvmStatic
    val BASE_URL: String
        get() = System.getProperty("app.server", "http://127.0.0.1:8080/")
}
