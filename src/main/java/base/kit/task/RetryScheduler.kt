package base.kit.task

import android.os.Handler
import android.os.Looper

/**
 * Runs a task once more a little later, on the main thread.
 */
object RetryScheduler {
    private const val RETRY_DELAY_MS = 3000L

    @JvmStatic
    fun schedule(task: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed(task, RETRY_DELAY_MS)
    }
}
