package core.client

import android.content.Intent
import com.meta.common.base.LibApp
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the MetaCore virtual-app engine, which installs and runs games inside the app: here a game
 * is installed by keeping its package file under <dataDir>/virtual/data/app/<package>/base.apk, runs as
 * the stand-in's GameActivity in the game process (":game" in the manifest), and is active once launched.
 */
class MetaCore private constructor() {
    internal val active: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Installs the game from its package file. */
    fun installApp(pkgName: String, apkFile: File): Boolean {
        val target = baseApk(pkgName)
        target.parentFile?.mkdirs()
        apkFile.copyTo(target, overwrite = true)
        return true
    }

    fun isAppInstalled(pkgName: String?): Boolean = !pkgName.isNullOrEmpty() && baseApk(pkgName).isFile

    fun isAppActive(pkgName: String?): Boolean = pkgName != null && pkgName in active

    /** The intent that opens the installed game's screen, or null. */
    fun getLaunchIntent(pkgName: String?, userId: Int): Intent? {
        if (!isAppInstalled(pkgName)) return null
        return Intent(LibApp.context, GameActivity::class.java).putExtra(GameActivity.EXTRA_PACKAGE, pkgName)
    }

    /** Brings the running game's screen back to the front, or launches the game when none is open. */
    fun resumeOrLaunchApp(pkgName: String?): Boolean {
        val intent = getLaunchIntent(pkgName, 0) ?: return false
        return MActivityManager.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 0) == 0
    }

    /** Ends the game: its screens close and it is no longer active. */
    fun killApp(pkgName: String?, userId: Int) {
        active.remove(pkgName)
        GameActivity.running.filter { it.packageName == pkgName }.forEach { it.finish() }
    }

    /** Removes the installed game before its update is installed; with deleteData its data goes too. */
    fun uninstallOrDelete(pkgName: String?, deleteData: Boolean = true) {
        pkgName ?: return
        killApp(pkgName, 0)
        baseApk(pkgName).delete()
        if (deleteData) File(LibApp.context.applicationInfo.dataDir, "virtual/data/data/$pkgName").deleteRecursively()
    }

    /** Removes the installed game; its data stays. */
    fun uninstallPackage(pkgName: String?) = uninstallOrDelete(pkgName, false)

    /** The installed games' packages. */
    val installedAppPackageNames: List<String>
        get() = File(LibApp.context.applicationInfo.dataDir, "virtual/data/app").list()?.filter { isAppInstalled(it) } ?: emptyList()

    /** The installed games that the system's own apps may see: none in the stand-in. */
    val visibleOutsidePackages: List<String>
        get() = emptyList()

    /** The games' shortcuts on the launcher, by package, as the launcher keeps them. */
    val shortcuts: MutableMap<String, Intent> = ConcurrentHashMap()

    fun createShortcut(userId: Int, pkgName: String, intent: Intent?, callback: (Boolean) -> Unit) {
        if (intent != null) shortcuts[pkgName] = intent
        callback(intent != null)
    }

    fun removeShortcut(userId: Int, pkgName: String, intent: Intent?, callback: (Boolean) -> Unit) {
        callback(shortcuts.remove(pkgName) != null)
    }

    fun killAllApps() {
        active.toList().forEach { killApp(it, 0) }
    }

    /** The engine's version: the stand-in's own. */
    fun version(): String = "stand-in 1.0"

    internal fun baseApk(pkgName: String) = File(LibApp.context.applicationInfo.dataDir, "virtual/data/app/$pkgName/base.apk")

    companion object {
        private val core = MetaCore()

        @JvmStatic
        fun get() = core
    }
}
