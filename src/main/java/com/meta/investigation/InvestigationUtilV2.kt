package com.meta.investigation

/**
 * After the questionnaire.
 */
object InvestigationUtilV2 {
    /** The answers change what suits the user, so the recommendations load again. */
    fun needRefresh(): Boolean = true
}
