package app.analytics2

import android.app.Application

/**
 * What the A/B test SDK was set up with.
 */
object AppEnvironment {
    var application: Application? = null
    var errorCallback: ErrorCallback? = null

    /** Told of each A/B config that the back end sends: the one in use before and the new one. */
    private var resultCallback: ResultCallback? = null

    fun getResultCallback(): ResultCallback? = resultCallback

    fun setResultCallback(callback: ResultCallback?) {
        resultCallback = callback
    }
}
