/*
 * Measures how much disk space each package takes inside a virtual environment under the app's
 * data directory. It splits that space into code (the installed package entry plus three optimized
 * files from VEnvironment) and data (per-package folders under files and the user data roots). The
 * paths are fixed from the application context when the object is first used. fillAppSizes is the
 * central pass; the other methods prepare a map for it, read its totals, or repeat part of it for
 * one package.
 */
package app.clean

import com.meta.common.base.LibApp
import com.meta.common.utils.FileHelper
import com.meta.user.workspace.bean.AppMessageBean
import app.core.virtual.os.VEnvironment
import java.io.File

object AppDataScanner {
    @JvmField val virtualDir = LibApp.context.getApplicationInfo().dataDir + "/virtual"
    @JvmField val appFilesDir = LibApp.context.getApplicationInfo().dataDir + "/files"
    @JvmField val virtualAppDir = virtualDir + "/data/app"
    @JvmField val userDataDir = virtualDir + "/data/user/0"
    @JvmField val userDeDataDir = virtualDir + "/data/user_de/0"
    @JvmField val optDir = virtualDir + "/opt"
    @JvmField val userCacheDir = virtualDir + "/data/user_cache"
    
    // 所有数据目录列表
    @JvmField val userDataDirs: List<String> = listOf(userDataDir, userDeDataDir, userCacheDir)



    /**
     * Only keys already in the map are scanned, and each bean gets six additions, one per path.
     * Setting an existing key replaces the value without changing the map's structure, so the
     * iteration over entries is not disturbed.
     */
    fun fillAppSizes(appSizeMap: HashMap<String, AppMessageBean>){
        val listPath = listOf(
            virtualAppDir, optDir, appFilesDir, userDataDir, userDeDataDir, userCacheDir
        )
        for (path in listPath){
            for (item in appSizeMap.entries){
                if (path == virtualAppDir){
                    val sizeBean = appSizeMap.get(item.key)
                    if (sizeBean != null){
                        val packageName = item.key
                        appSizeMap.set(packageName, addSizeToBean(File(path, item.key), true, sizeBean))
                    }
                }else if (path == optDir){
                    val sizeBean = appSizeMap.get(item.key)
                    if (sizeBean != null){
                        val packageName = item.key
                        // This branch ignores the path itself and counts the three per-package
                        // optimized files from VEnvironment as code.
                        addSizeToBean(VEnvironment.getOdexFile(packageName), true, sizeBean)
                        addSizeToBean(VEnvironment.getOdexOpiFile(packageName), true, sizeBean)
                        addSizeToBean(VEnvironment.getOdexDevFile(packageName), true, sizeBean)
                        appSizeMap.set(item.key, sizeBean)
                    }
                }else if (path == appFilesDir || path == userCacheDir || path == userDeDataDir || path == userDataDir){
                    val sizeBean = appSizeMap.get(item.key)
                    if (sizeBean != null){
                        // 数据占用
                        val packageName = item.key
                        appSizeMap.set(packageName, addSizeToBean(File(path, item.key), false, sizeBean))
                    }
                }

            }
        }
    }

    /**
     * Repeats the data side of fillAppSizes for one package without touching any bean; 3 MB under
     * files/p plus 5 MB under user/0/p gives 8 MB.
     */
    fun getUserDataSize(packageName: String): Long {
        var getSize = 0L
        val pathList = listOf(
            appFilesDir, userDataDir, userDeDataDir, userCacheDir
        )
        for (path in pathList){
            val file = File(path, packageName)
            if (file.isDirectory()) {
                getSize += FileHelper.getFileSizes(file)
            } else {
                getSize += FileHelper.getFileSize(file)
            }
        }
        return getSize
    }

    /**
     * A root that cannot be listed yields null and is dropped. A name found in both user/0 and
     * user_de/0 is returned once.
     */
    fun listPackageNames(): List<String> =
        userDataDirs
            .map { File(it).listFiles() }
            .filterNotNull()
            .filter { it.isNotEmpty() }
            .flatMap { it.toList() }
            .map { it.name }
            .distinct()

    /**
     * A name repeated in the list becomes one map key, so it is counted only once.
     */
    fun getTotalSizeOfPackages(packageNames: ArrayList<String>) : Long {
        var totalSize: Long = 0
        val appSizeMap: HashMap<String, AppMessageBean> = HashMap<String, AppMessageBean>()
        for (pkg in packageNames){
            if (pkg != null){
                appSizeMap[pkg] = AppMessageBean()
            }
        }
        fillAppSizes(appSizeMap)
        for (item in appSizeMap.entries){
            totalSize += item.value.getCodeSize() + item.value.getDataSize()
        }
        return totalSize
    }

    /**
     * Mutates and returns the same bean. Because apkSize grows on both branches, it ends up equal
     * to code plus data.
     */
    fun addSizeToBean(
        file: File,
        isCode: Boolean,
        sizeBean: AppMessageBean
    ) : AppMessageBean{
        var getSize = 0L
        if (file.isDirectory) {
            getSize = FileHelper.getFileSizes(file)
        } else {
            getSize += FileHelper.getFileSize(file)
        }
        if (isCode){
            sizeBean.apkSize += getSize
            sizeBean.setCodeSize(sizeBean.getCodeSize() + getSize)
        }else{
            sizeBean.apkSize += getSize
            sizeBean.setDataSize(sizeBean.getDataSize() + getSize)
        }
        return sizeBean
    }


    fun copyAndFillSizes(appSizeMap: HashMap<String, AppMessageBean>): HashMap<String, AppMessageBean> {
        // The HashMap copy holds the same bean objects, so the added sizes also show on the
        // caller's beans.
        val copyMap: HashMap<String, AppMessageBean> = HashMap(appSizeMap)
        // fill real data sizes into the copied map
        fillAppSizes(copyMap)
        return copyMap
    }

    fun getAppCodeSize(pkg: String): Long {
        var size = 0L
        val listPath = listOf(
            virtualAppDir, optDir
        )
        for (path in listPath){
            if (path == virtualAppDir) {
                // virtualAppDir is first in the list, so this assignment sets the starting value
                // that the opt branch then adds to.
                size = getFileOrDirSize( File(path, pkg))
            }else if (path == optDir){
                // APK 优化占用(解析+oat)
                val getOdex = getFileOrDirSize(VEnvironment.getOdexFile(pkg))
                val getVdex = getFileOrDirSize(VEnvironment.getOdexOpiFile(pkg))
                size += (getOdex + getVdex + getFileOrDirSize(VEnvironment.getOdexDevFile(pkg)))
            }
        }
        return size
    }

    private fun getFileOrDirSize(file: File) =
        if (file.isDirectory) FileHelper.getFileSizes(file) else FileHelper.getFileSize(file)


}
