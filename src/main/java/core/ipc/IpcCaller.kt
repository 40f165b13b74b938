/*
 * Calls a content provider whose authority is built from the host package name, and reads back a
 * single string reply. fetchMainConfig first runs checkCallAllowed and then call2. call2 sends the
 * method name and argument Bundle through the application's ContentResolver and converts the reply
 * to the type of its default value. When the call fails, returns nothing or cannot be parsed,
 * call2 returns the default. With FeatureFlags.enabled on, these problems are thrown instead.
 */
package core.ipc

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import app.analytics2.AppEnvironment
import app.flags2.FeatureFlags
import app.common.process.Logger2
import abtest.repo.AbRepository
import com.meta.pandora.exceptions.PandoraException

/**
 * IPC 实现的调用
 */
internal object IpcCaller {
    /**
     * The reply is parsed as Int because def is 0, and 0 is also returned when nothing usable
     * comes back. The Bundle carries "0" as a string under the default-value key.
     */
    fun fetchMainConfig(abRepository: AbRepository): Int {
        checkCallAllowed(abRepository)
        return call2(
            context = abRepository.application,
            authority = abRepository.config.packageName,
            method = "stateMainGetConfig",
            arg = Bundle().apply {
                putString("pandora_ipc_call_method_return_def_value", "0")
            },
            def = 0
        )
    }

    /**
     * True only when the current thread's Looper is the main Looper; a thread without a Looper
     * gets null and so false.
     */
    fun isMainThread() = Looper.getMainLooper() == Looper.myLooper()

    /**
     * Checks run only when FeatureFlags.enabled; then a call from the main thread or the main
     * process throws IllegalStateException.
     */
    fun checkCallAllowed(abRepository: AbRepository) {
        if (!FeatureFlags.enabled) return
        if (isMainThread()) {
            error("can not invoke in main thread")
        }

        // isMainProcess compares with the configured main process name, which defaults to the
        // package name.
        if (abRepository.config.isMainProcess(abRepository.application)) {
            error("can not invoke in main process")
        }
    }

    /**
     * The conversion is chosen by the runtime type of def, not by T. Unit returns def and ignores
     * the reply, and String returns the reply unchanged. Numeric types parse it: with def 0, the
     * reply "12" gives 12, while "abc" throws NumberFormatException and falls back to def. Boolean
     * uses toBoolean, so any text other than "true" (in any letter case) gives false rather than
     * an error. A null def throws at once with FeatureFlags on; otherwise it reaches the else
     * branch, fails and is returned.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> call2(
        context: Context,
        authority: String,
        method: String,
        arg: Bundle,
        def: T
    ): T {

        if (def == null) if (FeatureFlags.enabled) throw IllegalArgumentException("not support def is null")

        // The logged cost values are measured from here, so they include the provider round trip
        // as well as parsing.
        val startTime = System.currentTimeMillis()
        var ret: Bundle? = null

        Logger2.debug("IPC", "realCall", method, def)

        // A failed call is printed and reported to errorCallback, and runCatching swallows any
        // exception from the callback itself. The failure is rethrown only with FeatureFlags on;
        // otherwise ret stays null and def is returned.
        runCatching {
            ret = context.applicationContext.contentResolver
                .call(Uri.parse(buildUri(authority)), method, null, arg)
        }.onFailure {
            it.printStackTrace()
            AppEnvironment.errorCallback?.let { callback ->
                runCatching {
                    callback.onError(PandoraException("IPC invoke resolver call", it))
                }
            }
            if (FeatureFlags.enabled) throw it
        }

        if (ret == null) return def

        // A Bundle that lacks the return-value key, or holds null under it, also gives def.
        val result = ret?.getString("pandora_ipc_call_method_return_value") ?: return def

        return runCatching {
            result.run {
                when (def) {
                    // Unit -> def
                    is Unit -> {
                        Logger2.debug(
                            "IPC",
                            method,
                            "return void",
                            "cost:${System.currentTimeMillis() - startTime}",
                            def
                        )
                        def
                    }
                    // String -> this
                    is String -> {
                        Logger2.debug(
                            "IPC",
                            method,
                            "return String",
                            "cost:${System.currentTimeMillis() - startTime}",
                            this
                        )
                        this as T
                    }
                    // Boolean -> toBoolean
                    is Boolean -> {
                        Logger2.debug(
                            "IPC",
                            method,
                            "return Boolean",
                            "cost:${System.currentTimeMillis() - startTime}",
                            this
                        )
                        this.toBoolean() as T
                    }
                    // Int -> toInt
                    is Int -> {
                        Logger2.debug(
                            "IPC",
                            method,
                            "return Int",
                            "cost:${System.currentTimeMillis() - startTime}",
                            this
                        )
                        this.toInt() as T
                    }
                    // Long -> toLong
                    is Long -> {
                        Logger2.debug(
                            "IPC",
                            method,
                            "return Long",
                            "cost:${System.currentTimeMillis() - startTime}",
                            this
                        )
                        this.toLong() as T
                    }
                    // Float -> toFloat
                    is Float -> {
                        Logger2.debug(
                            "IPC",
                            method,
                            "return Float",
                            "cost:${System.currentTimeMillis() - startTime}",
                            this
                        )
                        this.toFloat() as T
                    }
                    // Double -> toDouble
                    is Double -> {
                        Logger2.debug(
                            "IPC",
                            method,
                            "return Double",
                            "cost:${System.currentTimeMillis() - startTime}",
                            this
                        )
                        this.toDouble() as T
                    }
                    else -> {
                        throw IllegalStateException("not support")
                    }
                }
            }
        }.onFailure {
            // Unlike the call failure above, a parse failure is rethrown before the error callback
            // runs, so with FeatureFlags on the callback is never told.
            it.printStackTrace()
            if (FeatureFlags.enabled) throw it
            AppEnvironment.errorCallback?.let { callback ->
                runCatching {
                    callback.onError(
                        PandoraException(
                            "IPC return method:$method, def:$def, result:$result",
                            it
                        )
                    )
                }
            }
            if (Logger2.enabled) {
                Logger2.error(
                    "IPC",
                    method,
                    "return error",
                    "cost:${System.currentTimeMillis() - startTime}",
                    def,
                    throwable = it
                )
            }
            // onFailure is inline, so this return exits call2 itself with def.
            return def
        }.getOrNull() ?: return def

    }

    fun buildUri(authority: String): String {
        return "content://" + authority + ".com.meta.pandora.ipc.PandoraProvider"
    }
}
