/*
 * Checks and requests Android runtime permissions for a BaseKtActivity. getDeniedPermissions is
 * the shared check: it asks ContextCompat.checkSelfPermission about each permission and keeps the
 * ones not granted. hasPermissions and requestPermissionsWithCallback build on that check. Both
 * request methods register a listener on the activity before they call
 * ActivityCompat.requestPermissions, so the listener is in place before any result can arrive.
 */
package app.core.permission

import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.meta.common.base.BaseKtActivity

object PermissionHelper {

    /**
     * 请求权限
     */
    fun requestPermissions(activity: BaseKtActivity, requestCode: Int, permissions: Array<String>, listener: BaseKtActivity.OnPermissionListener?) {
        // A finishing or destroyed activity gets no listener and no request, so the caller's
        // listener is never called.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // The listener, which may be null, is passed on as given and is added before the request
        // is sent.
        activity.addOnPermissionListener(listener)
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /**
     * 检查是否有权限
     * 单个或者有多个权限未授权，都返回false
     */
    fun hasPermissions(activity: BaseKtActivity, permissions: Array<String>): Boolean {
        val deniedPerm = getDeniedPermissions(permissions, activity)
        return deniedPerm.isEmpty()
    }

    /**
     * 请求权限，已全部授权时直接回调 true，否则请求后回调结果
     */
    fun requestPermissionsWithCallback(activity: BaseKtActivity, requestCode: Int, permissions: Array<String>, onPermissionCallback: (Boolean) -> Unit) {
        val deniedPerm = getDeniedPermissions(permissions, activity)
        if (deniedPerm.isEmpty()) {
            onPermissionCallback(true)
        } else {
            activity.addOnPermissionListener(object : BaseKtActivity.OnPermissionListener {
                override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
                    // This checks the real grant state again instead of reading grantResults. If
                    // the user grants one of two permissions, the callback gets false. The
                    // requestCode is not compared, so any result delivered to this listener fires
                    // the callback.
                    val deniedPermissions = getDeniedPermissions(permissions, activity)
                    onPermissionCallback(deniedPermissions.isEmpty())
                }
            })
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }

    /**
     * 根据系统可用API检查权限，返回未被授予的权限
     */
    fun getDeniedPermissions(permissions: Array<out String>, activity: BaseKtActivity): Array<String> {
        // The denied permissions keep their input order. Empty input gives an empty array, so
        // hasPermissions returns true.
        val result = mutableListOf<String>()
        for (permission in permissions) {
            val r: Int = ContextCompat.checkSelfPermission(activity, permission)
            if (r != PackageManager.PERMISSION_GRANTED) {
                result.add(permission)
            }
        }
        return result.toTypedArray()
    }
}
