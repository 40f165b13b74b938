package u9e66.u9e19.u9f98.u9a8a

/**
 * Marks the app's data holders.
 */
interface BaseData
