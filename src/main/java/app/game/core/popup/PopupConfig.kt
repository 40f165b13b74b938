package app.game.core.popup

import com.meta.analytics.libra.ToggleControl

/**
 * The remote settings of the prompts after a game.
 */
object PopupConfig {
    object Interval {
        /** The least time between two prompts for one game: the switch's hours, a day by default. */
        fun popIntervalMillis() = ToggleControl.getValue("control_game_popup_interval_hours", 24) * 60 * 60 * 1000L
    }
}
