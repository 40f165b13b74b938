package com.meta.pandora.net

import com.meta.config.LibBuildConfig

/**
 * The A/B service's addresses. Its flags and mode pick the SDK's host; here every host is the app's
 * back end (LibBuildConfig.BASE_URL).
 */
class UriConfig private constructor() {
    fun getAbConfigUrl(): String = LibBuildConfig.BASE_URL + "ab/config"

    fun getIntoGroupUrl(): String = LibBuildConfig.BASE_URL + "ab/intoGroup"

    companion object {
        @JvmStatic
        fun of(flags: Int, mode: Int): UriConfig = UriConfig()
    }
}
