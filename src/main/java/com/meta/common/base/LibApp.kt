package com.meta.common.base

import android.app.Application
import android.content.Context

/**
 * The application, for code that has no context at hand. MyApp sets it before anything else runs.
 */
object LibApp {
    lateinit var application: Application

    val context: Context
        get() = application
}
