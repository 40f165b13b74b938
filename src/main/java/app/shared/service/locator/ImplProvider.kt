package app.shared.service.locator

import com.alibaba.android.arouter.launcher.ARouter

/**
 * A module that the app may be built without: the @Route class behind the interface, or null.
 */
object ImplProvider {
    fun <T> get(clazz: Class<T>): T? = ARouter.getInstance().navigation(clazz)
}
