package app.game.rating

import com.meta.analytics.libra.ToggleControl

/**
 * The remote switches of the rating prompt after a game.
 */
object FeatureSwitches {
    object Rating {
        /** The score dialog (stars). */
        fun isScoreRatingEnabled() = ToggleControl.getValue("control_game_rating_score", true)

        /** The satisfaction dialog, for short plays. */
        fun isSatisfactionRatingEnabled() = ToggleControl.getValue("control_game_rating_satisfaction", false)

        /** The back end's newer interface for satisfaction answers. */
        fun isNewRatingSendSatisfactionEnabled() = ToggleControl.getValue("control_game_rating_new_satisfaction", false)

        /** Scores go to the back end. */
        fun isEnabled() = isRatingSubmitEnabled()
    }

    val rating = Rating

    /** Answers go to the back end. */
    fun isRatingSubmitEnabled() = ToggleControl.getValue("control_game_rating_submit", true)

    /** The satisfaction dialog's newer look. */
    fun isNewStyle() = ToggleControl.getValue("control_game_rating_new_style", false)

    /** The newer look without its close button. */
    fun hideCloseButton() = ToggleControl.getValue("control_game_rating_hide_close", false)
}
