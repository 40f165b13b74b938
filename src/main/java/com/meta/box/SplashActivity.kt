package com.meta.box

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * The launcher: marks the end of the splash and the start of the main screen, then opens MainActivity.
 */
class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSplashEndTime(System.currentTimeMillis())
        setMainStartTime(System.currentTimeMillis())
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    companion object {
        private var splashEndTime = 0L
        private var mainStartTime = 0L

        @JvmStatic
        fun getSplashEndTime(): Long = splashEndTime

        @JvmStatic
        fun setSplashEndTime(time: Long) {
            splashEndTime = time
        }

        @JvmStatic
        fun getMainStartTime(): Long = mainStartTime

        @JvmStatic
        fun setMainStartTime(time: Long) {
            mainStartTime = time
        }
    }
}
