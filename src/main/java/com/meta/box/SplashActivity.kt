package com.meta.box

import android.content.Intent
import android.os.Bundle
import app.vest.protocol.ProtocolGate
import com.meta.common.base.BaseKtActivity

/**
 * The launcher: once the user has agreed to the protocol and the region lock is checked, marks the end of
 * the splash and the start of the main screen, then opens MainActivity (with the link that opened the app, if any).
 */
class SplashActivity : BaseKtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ProtocolGate.guardCall(this) {
            setSplashEndTime(System.currentTimeMillis())
            setMainStartTime(System.currentTimeMillis())
            startActivity(Intent(this, MainActivity::class.java).setData(intent.data))
            finish()
        }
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
