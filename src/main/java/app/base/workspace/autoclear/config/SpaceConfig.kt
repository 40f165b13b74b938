package app.base.workspace.autoclear.config

/**
 * The clean-up's tiers by the device's total storage; grade names the tier.
 */
sealed class SpaceConfig(val grade: String) {
    object Size8G : SpaceConfig("8G")
    object Size16G : SpaceConfig("16G")
    object Size32G : SpaceConfig("32G")
    object Size64G : SpaceConfig("64G")
    object Size128G : SpaceConfig("128G")
    object Size256G : SpaceConfig("256G")

    override fun toString() = grade
}
