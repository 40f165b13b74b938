/*
 * Hands a tag and its messages, spread, to L.d.
 */
package app.module.home.ad.proxy.log

import com.meta.p4n.trace.L

object AdLogger {
    fun log(tag: String, vararg msg: Any?) {
        L.d(tag, *msg)
    }
}
