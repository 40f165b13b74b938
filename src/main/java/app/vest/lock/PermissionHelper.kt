/*
 * Asks for permissions by starting PermissionActivity in a new task. The caller's callback is kept
 * in a shared field for that activity to invoke. hasPermissions reports whether an activity
 * already holds every permission in a list.
 */
package app.vest.lock

import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.meta.common.base.LibApp
import com.meta.vest.quickstart.lock.PermissionActivity

object PermissionHelper {
    /**
     * Holds only the latest request's callback, so a second request made before the first finishes
     * replaces it.
     */
    var callback: ((Array<String>) -> Unit)? = null

    fun requestPermissions(permissions: Array<String>?, callback: ((Array<String>) -> Unit)?) {
        // A null or empty request skips the activity and answers at once with an empty array.
        if (permissions.isNullOrEmpty()){
            callback?.invoke(emptyArray())
            return
        }
        this.callback = callback
        LibApp.context.startActivity(Intent(LibApp.context, PermissionActivity::class.java).apply {
            // Needed because the activity is started from the application context rather than from
            // an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("VEST_PERMISSION_KEY",permissions)
        })
    }

    fun hasPermissions(
        activity: AppCompatActivity,
        permissions: Array<String>?
    ): Boolean {
        return if (!permissions.isNullOrEmpty()) {
            var hasPermission = true
            for (permission in permissions) {
                val ret = ContextCompat.checkSelfPermission(activity, permission)
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false
                    break
                }
            }
            hasPermission
        } else {
            true
        }
    }
}
