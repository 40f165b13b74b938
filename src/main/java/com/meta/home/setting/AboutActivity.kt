package com.meta.home.setting

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.meta.config.LibBuildConfig

/**
 * The about screen: the app's name and version; a long press on it copies the debug info.
 */
class AboutActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "${LibBuildConfig.APP_NAME}\n版本 ${LibBuildConfig.META_VERSION_NAME}"
            gravity = Gravity.CENTER
            setOnLongClickListener(AboutActivityLongClickListener(this@AboutActivity))
        })
    }

    /** Copies the debug info to the clipboard, on the main thread. */
    fun copyDebugInfo(text: String) {
        runOnUiThread {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("debug info", text))
            Toast.makeText(this, "调试信息已复制", Toast.LENGTH_SHORT).show()
        }
    }
}
