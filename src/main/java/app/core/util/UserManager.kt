package app.core.util

import com.meta.xyx.utils.MetaUserUtil

/**
 * The signed-in user, for the loader.
 */
object UserManager {
    /** The user's id, or "" when no one is signed in. */
    @JvmStatic
    fun getUserId(): String = MetaUserUtil.getUserUUID() ?: ""
}
