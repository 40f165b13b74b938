package shared.config.defaults.nps

/**
 * The NPS survey's settings outside the A/B group: the survey is off, with NPSUtil's default config.
 */
class ConfigDefaults {
    fun getDefaultMultipleConfig(): String = "2,3,30,0,1"

    fun getDefaultEnableNps(): Boolean = false

    companion object {
        val defaults = ConfigDefaults()
    }
}
