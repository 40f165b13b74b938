package app.analytics2

import android.app.Application

/**
 * What the A/B test SDK was set up with.
 */
object AppEnvironment {
    var application: Application? = null
    var errorCallback: ErrorCallback? = null
}
