/*
 * Hosts the in-game share flow for the game package named in the intent. It looks up the game's
 * stored app info and then opens the share dialog on the main thread. Before that, it installs a
 * one-shot listener in ListenerHolder. Once a target value arrives, the listener clears the saved
 * game data, registers lifecycle handling for the package and relaunches the game. init runs on
 * both creation and new intents, so each launch replaces the previous listener.
 */
package com.meta.share.ingame

import android.content.Intent
import android.os.Bundle

import com.meta.common.base.BaseKtActivity
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.share.R
import com.meta.share.ingame.inside.InGameShareHelper
import com.meta.share.utils.ShareParamsRequest

import app.ingame.AppInfoListener
import app.ingame.InGameShareLifecycleManager
import app.ingame.IntListener
import app.ingame.ListenerHolder

import com.meta.location.helper.RouterInjector

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InGameShareActivity : BaseKtActivity() {

    // Braces end the companion here: a bare "companion object" took the next "override" as its name.
    companion object {}

    override fun getActName() = "游戏内分享页面"

    override fun layoutId(): Int {
        return R.layout.activity_in_game_share
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        L.d("rroe-InGameShareActivity", "onCreate")
        RouterInjector.inject(this, color = -1)
        RouterInjector.register(this)
        init()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        L.d("rroe-InGameShareActivity", "onNewIntent")
        // Replacing the stored intent makes init read the extras of this new launch instead of the
        // first one; a missing location extra becomes 0.
        setIntent(intent)
        init()
    }

    fun init(){
        val locationId: Int = intent.getIntExtra("intent_key_locationId", 0)
        val pkgName = intent.getStringExtra("intent_key_game_pkgName")
        ListenerHolder.listener = object : IntListener {
            override fun onValue(t: Int) {
                L.d("rroe-InGameShareActivity", "onDialogDismiss target：${t}")
                InGameShareHelper.removeGameData(pkgName)
                InGameShareLifecycleManager.run {
                    registerLifecycle(pkgName)
                    // Ignoring is set to true only for targets 1 through 4 and to false for any
                    // other value.
                    setIgnoring(InGameShareHelper.isValidTarget(t))
                }
                // This is cleared so that ListenerHolder no longer holds this listener after it
                // has handled a value.
                ListenerHolder.listener = null
                GlobalScope.launch {
                    InGameShareHelper.relaunchGame(pkgName)
                }
            }
        }

        InGameShareHelper.run {
            // If the package is not installed, or no app info row matches it, preShare is never
            // reached and no dialog appears.
            if (isAppInstalled2(pkgName)) {
                fetchMetaAppInfo(pkgName, object :AppInfoListener {
                    override fun onAppInfo(appInfo: MetaAppInfo) {
                        L.d("rroe-InGameShareActivity", "本地查询MetaAppInfo信息结束 gameId:${appInfo.gid} pkgName:${appInfo.packageName}")
                        preShare(locationId, appInfo)
                    }
                })
            }
        }
    }

    fun preShare(locationId: Int, appInfo: MetaAppInfo?) {
        if (null == appInfo) {
            L.d("rroe-InGameShareActivity", "拉起分享弹窗失败 appInfo==null")
            return
        }
        // onAppInfo is called from the IO coroutine in fetchMetaAppInfo, so the dialog call moves
        // to the main thread here, after a 300 ms wait.
        GlobalScope.launch(Dispatchers.Main) {
            delay(300)
            try {
                ShareParamsRequest.preShare(this@InGameShareActivity, locationId, appInfo, 3001)
                L.d("rroe-InGameShareActivity", "拉起分享弹窗完成")
            } catch (e: Exception) {
                L.d("rroe-InGameShareActivity", "拉起分享弹窗失败 $e")
                e.printStackTrace()
            }
        }
    }


}
