package core.router.api.launcher

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The app's router, ARouter.
 */
object ArouterHelper {
    /**
     * ARouter finds the route classes that arouter-compiler makes (module "app") by scanning the APK's dex
     * files, or through the register calls that its Gradle plugin writes; this build has neither, so the
     * classes are registered here by name, as the plugin would.
     */
    private val ROUTE_CLASSES = listOf(
        "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$app",
        "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$app",
        "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi",
        "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$arouterapi"
    )

    @JvmStatic
    fun getInstance(): ARouter = ARouter.getInstance()

    @JvmStatic
    fun instance(): ArouterHelper = this

    /** Fills the target's @Autowired fields from the extras that its route was opened with. */
    fun inject(target: Any) {
        ARouter.getInstance().inject(target)
    }

    fun init(app: Application) {
        // Registered before ARouter.init, which looks up its interceptor service among them.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        ROUTE_CLASSES.forEach { register.invoke(null, it) }
        ARouter.init(app)
    }
}
