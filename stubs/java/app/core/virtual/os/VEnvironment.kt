package app.core.virtual.os

import com.meta.common.base.LibApp
import java.io.File

/**
 * Stand-in for the MetaCore engine's file layout (its VEnvironment): the optimized code of an installed
 * game lies under <dataDir>/virtual/opt, one file per kind.
 */
object VEnvironment {
    private val optDir get() = File(LibApp.context.applicationInfo.dataDir, "virtual/opt")

    @JvmStatic
    fun getOdexFile(pkgName: String) = File(optDir, "$pkgName.odex")

    @JvmStatic
    fun getOdexOpiFile(pkgName: String) = File(optDir, "$pkgName.vdex")

    @JvmStatic
    fun getOdexDevFile(pkgName: String) = File(optDir, "$pkgName.dex")
}
