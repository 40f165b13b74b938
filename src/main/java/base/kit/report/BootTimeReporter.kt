package base.kit.report

import app.tea.TeaNoOp
import org.json.JSONObject

/**
 * Reports the boot time to the TEA (Rangers) analytics, for the screen that the start reached.
 */
object BootTimeReporter {
    fun reportActivity(className: String) {
        TeaNoOp.onEvent("app_boot_time", JSONObject().put("activity", className))
    }
}
