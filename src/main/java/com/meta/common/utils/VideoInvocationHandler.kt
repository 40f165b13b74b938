package com.meta.common.utils

import android.os.Handler
import android.os.Looper
import com.meta.common.listener.OnVideoProgressListener
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Hands the video tool's progress calls (made on a proxy of OnVideoProgressListener, from its own thread)
 * to the listener on the main thread.
 */
class VideoInvocationHandler(private var listener: OnVideoProgressListener?) : InvocationHandler {
    private val main = Handler(Looper.getMainLooper())

    fun setListener(listener: OnVideoProgressListener?) {
        this.listener = listener
    }

    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        if (method.name == "onProgress") {
            val progress = args?.get(0) as Int
            main.post { listener?.onProgress(progress) }
        }
        return null
    }
}
