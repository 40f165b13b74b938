package com.meta.pandora.exceptions

/**
 * A failure inside the A/B test SDK.
 */
class PandoraException(message: String, cause: Throwable?) : Exception(message, cause)
