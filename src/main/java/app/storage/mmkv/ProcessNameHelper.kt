/*
 * Finds the current process's name by matching Process.myPid() against ActivityManager's running
 * app processes, then caches it in a field so later calls return at once. On failure the stack
 * trace is printed and AppEnvironment's error callback, if set, receives a PandoraException. Any
 * exception the callback itself throws is swallowed.
 */
package app.storage.mmkv

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import app.analytics2.AppEnvironment
import app.common.process.Logger2
import com.meta.pandora.exceptions.PandoraException

/**
 * 获取进程名
 */
object ProcessNameHelper {
    private var processName: String = ""

    fun getProcessName(context: Context): String {
        // An empty name is not cached, so a failed or unmatched lookup runs again on the next
        // call.
        if (processName.isNotEmpty()) {
            return processName
        }
        try {
            val pid = Process.myPid()
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (appProcess in activityManager.runningAppProcesses) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName
                    break
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            AppEnvironment.errorCallback?.let { callback ->
                runCatching {
                    callback.onError(PandoraException("getProcessName error", t))
                }
            }
        }
        Logger2.debug("getProcessName", processName)
        return processName
    }
}
