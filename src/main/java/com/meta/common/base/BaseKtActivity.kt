package com.meta.common.base

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Base of the app's screens: shows layoutId(), names the screen for analytics, hands permission
 * results to the listeners waiting for them, and runs coroutines until the screen is destroyed.
 */
abstract class BaseKtActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    private val permissionListeners = mutableListOf<OnPermissionListener>()
    private val activityResultListeners = mutableListOf<OnActivityResultListener>()

    open fun layoutId(): Int = 0

    open fun getActName(): String = javaClass.simpleName

    /** The screen's status bar takes the drawable (a page's own color or gradient). */
    open fun setStatusDrawable(drawable: Drawable) {
        window.setBackgroundDrawable(drawable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (layoutId() != 0) {
            setContentView(layoutId())
        }
    }

    fun addOnPermissionListener(listener: OnPermissionListener?) {
        listener?.let { permissionListeners.add(it) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each listener waits for one request: it is called once and then dropped.
        val listeners = permissionListeners.toList()
        permissionListeners.clear()
        listeners.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }

    fun addOnActivityResultListener(listener: OnActivityResultListener) {
        activityResultListeners.add(listener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityResultListeners.toList().forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    interface OnActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    interface OnPermissionListener {
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    }
}
