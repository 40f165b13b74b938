package com.meta.common.intercept

import com.meta.common.record.ResIdBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The gates that may stop a game's launch (anti-addiction, limits). Each registered gate is asked in
 * turn; the first that stops the launch ends the check.
 */
object InterceptController {
    /** A gate: it answers true to stop the launch. */
    fun interface Interceptor {
        fun intercept(pkgName: String, resIdBean: ResIdBean?, result: (Boolean) -> Unit)
    }

    private val interceptors = CopyOnWriteArrayList<Interceptor>()

    fun register(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }

    fun onPlayGameEventHandle(pkgName: String, resIdBean: ResIdBean?, callback: (Boolean) -> Unit) {
        ask(interceptors.toList(), pkgName, resIdBean, callback)
    }

    private fun ask(gates: List<Interceptor>, pkgName: String, resIdBean: ResIdBean?, callback: (Boolean) -> Unit) {
        val gate = gates.firstOrNull() ?: return callback(false)
        gate.intercept(pkgName, resIdBean) { stop ->
            if (stop) callback(true) else ask(gates.drop(1), pkgName, resIdBean, callback)
        }
    }
}
