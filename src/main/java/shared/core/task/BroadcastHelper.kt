package shared.core.task

import java.util.concurrent.Executors

/**
 * Sends broadcasts off the main thread, one after another.
 */
object BroadcastHelper {
    private val executor = Executors.newSingleThreadExecutor()

    fun dispatch(block: () -> Unit) {
        executor.execute(block)
    }
}
