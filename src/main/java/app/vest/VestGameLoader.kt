/*
 * Holds the configured game's app info and passes a game package file to the inherited
 * installAndPlayGame, then records the game in the download module's game library when loading is
 * reported.
 */
package app.vest

import app.vest.log.VestLog
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.vest.VestConfigData
import com.meta.vest.VestGameBase

class VestGameLoader : VestGameBase(), BaseCallback {

    /**
     * Falls back to an empty MetaAppInfo when the config has none; getGameInfo and getPackageName
     * also guard against it being set to null later.
     */
    var appInfo: MetaAppInfo? = VestConfigData.getGameAppInfo() ?: MetaAppInfo()

    fun getGameInfo(): MetaAppInfo {
        return appInfo ?: MetaAppInfo()
    }

    override fun getPackageName(): String {
        return appInfo?.packageName ?: ""
    }

    /**
     * 准备游戏包，完成后同步游戏信息到游戏库
     * @param filePath 游戏包文件路径
     * @param callback 结果回调
     */
    fun prepare(filePath: String, callback: ((Boolean) -> Unit)?) {
        VestLog.debug("OverGameBase:", "prepare", filePath, packageName)
        installAndPlayGame(packageName, filePath, object : ValueListener {
            override fun setProgress(progress: Float) {
                // do nothing
            }

            // Runs on every setLoading report, so the library insert and the callback repeat if
            // loading is reported more than once.
            override fun setLoading(isLoading: Boolean) {
                // 将游戏的信息 添加到游戏库
                ModulesMgr.get(IDownloadModule::class.java).insertVestGameAppInfo(getGameInfo())
                callback?.invoke(isLoading)
            }
        })
    }

}
