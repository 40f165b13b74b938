package app.storage.mmkv

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * MMKV初始化
 */
object MmkvStore {

    /**
     * Set once by initRootDir to the directory MMKV.initialize returns; null means MMKV is not
     * initialized yet in this process.
     */
    private var rootDir: String? = null

    /**
     * Keyed by mmapId. An entry keeps the process mode it was first opened with, so later calls
     * with another multiProcess value get the cached instance.
     */
    private val mmkvCache = ConcurrentHashMap<String, MMKV>()

    fun getDefaultMmkv(application: Application): MMKV {
        return migrateSharedPreferences(application, "sp_pandora_ab_status")
    }

    private const val KEY_IS_IMPORT_FROM_SP = "key_is_import_from_sp__"
    /**
     * Imports spName into the fixed "sp_pandora_ab_status" store once. A flag key with spName
     * appended, kept in that store, marks it done. The flag is written even when reading or
     * clearing failed, so a later call does not try again; a failed import leaves the preferences
     * and the flag, so the next call tries it again.
     */
    fun migrateSharedPreferences(app: Application, spName: String): MMKV {
        val mmkvInstance = getMmkvWithId(app, "sp_pandora_ab_status")
        val key = "$KEY_IS_IMPORT_FROM_SP$spName"
        if (!mmkvInstance.getBoolean(key, false)) {
            val sharedPreferences = app.getSharedPreferences(spName, Context.MODE_PRIVATE)
            val isEmpty = runCatching {
                sharedPreferences.all.isNullOrEmpty()
            }
            //空数据 spName不存在
            if (isEmpty.getOrNull() == false) {
                val imported = runCatching {
                    mmkvInstance.importFromSharedPreferences(sharedPreferences)
                }
                if (imported.isFailure) return mmkvInstance
                runCatching {
                    // Cleared after the import so the old preferences file no longer holds the
                    // values.
                    sharedPreferences.edit().clear().apply()
                }
            }

            mmkvInstance.putBoolean(key, true)
        }
        return mmkvInstance
    }

    fun getMmkvWithId(context: Context, mmapId: String): MMKV {
        return getMmkv(context, mmapId, true)
    }

    //multiProcess 是否需要多进程读取，两个进程间是否需要同步数据，如果是，需要设置为true。
    fun getMmkv(context: Context, mmapId: String, multiProcess: Boolean): MMKV {
        // MMKV has to be initialized before mmkvWithID is used.
        initRootDir(context)
        var instance = mmkvCache[mmapId]
        if (instance != null) {
            return instance
        }
        //mmapId对应于同一个对象的锁
        val internLock = mmapId.intern()
        synchronized(internLock) {
            instance = mmkvCache[mmapId]
            if (instance == null) {
                //多线程同时调用的情况下，只调用一次，其他线程在锁住的情况下从mmkvCache中取
                //SINGLE_PROCESS_MODE 单进程
                //MULTI_PROCESS_MODE常量代表多进程,SINGLE_PROCESS_MODE代表单进程 两个进程之间是否需要同步数据 如果是 需要设置为MULTI_PROCESS_MODE
                instance = MMKV.mmkvWithID(mmapId, if (multiProcess) MMKV.MULTI_PROCESS_MODE else MMKV.SINGLE_PROCESS_MODE)
                mmkvCache[mmapId] = instance!!
            }
            return instance!!
        }
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private fun initRootDir(context: Context) {
        if (rootDir == null) {
            if (rootDir == null) {
                synchronized(MmkvStore::class.java) {
                    if (rootDir == null) {
                        val dir = context.filesDir.absolutePath + "/mmkv"
                        //初始化并加载so库
                        rootDir = MMKV.initialize(dir, object : MMKV.LibLoader {
                            override fun loadLibrary(libName: String) {
                                //从nativeLibraryDir加载so库
                                val so =
                                    File(context.applicationInfo.nativeLibraryDir, "lib$libName.so")
                                System.load(so.absolutePath)
                            }
                        })
                    }
                }
            }
        }
    }

}
