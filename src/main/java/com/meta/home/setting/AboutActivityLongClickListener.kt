/*
 * On a long press on the about screen, collects a multi-line debug report. The report covers the
 * package and build constants, device ROM, resolution and ids, the channel, the current user, the
 * tea AB config, stored buy-live values and Pandora state. It then hands the text to the
 * activity's copyDebugInfo inside a GlobalScope coroutine. The listener returns false, so the view
 * does not treat the long press as consumed.
 */
package com.meta.home.setting

import android.view.View
import com.meta.common.bean.BuyLiveJudgeBean
import com.meta.common.mmkv.MMKVManager
import com.meta.common.utils.ChannelUtil
import com.meta.common.utils.DeviceUtil
import com.meta.config.LibBuildConfig
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.IAppModule
import com.meta.router.interfaces.business.login.ILoginModule
import core.client.MetaCore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.core.teaparams.PandoraHelper
import app.core.teaparams.TeaParamsHelper
import shared.kit.debug.CacheCleaner

class AboutActivityLongClickListener(
    private val activity: AboutActivity
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val rOMType = DeviceUtil.getRomType()
        // Only MIUI, EMUI and FLYME map to a vendor name; every other ROM type is reported as
        // "other".
        val rom = when {
            rOMType === DeviceUtil.ROM_TYPE.MIUI -> {
                "xiaomi"
            }

            rOMType === DeviceUtil.ROM_TYPE.EMUI -> {
                "huawei"
            }

            rOMType === DeviceUtil.ROM_TYPE.FLYME -> {
                "meizu"
            }

            else -> {
                "other"
            }
        }
        // currentUser may be null. Combined with the safe call below, string concatenation then
        // prints it as "null".
        val currentUser = ModulesMgr.get(ILoginModule::class.java)
            .currentUser
        val buyLiveMMKV = MMKVManager.getBuyLiveMMKV()
        val buyLiveNewChannelData = buyLiveMMKV.decodeParcelable(
            "buy_live_new_channel",
            BuyLiveJudgeBean.BuyLiveData::class.java,
            null
        )
        // Yields an empty string when nothing is stored or isNewChannel() is false.
        val buyLiveNewChannel = if (buyLiveNewChannelData == null || !buyLiveNewChannelData.isNewChannel()) {
            ""
        } else {
            // The !! assumes getNewChannel() is non-null whenever isNewChannel() is true; a null
            // there throws here.
            buyLiveNewChannelData.getNewChannel()!!
        }

        // Missing keys fall back to empty strings, a count of 0, or -1 for the day counters, so -1
        // in the report means the value was never stored.
        val buyLiveTime = buyLiveMMKV.getString("buy_live_time", "")
        val buyLiveCount = buyLiveMMKV.getInt("buy_live_count", 0)
        val buyLiveChannel = buyLiveMMKV.getString("buy_live_channel", "")
        val buyLiveParams = buyLiveMMKV.getString("buy_live_params", "")
        val buyLiveRegisterTime = buyLiveMMKV.getString("buy_live_register_time", "")
        val buyLiveNotLoginDays = buyLiveMMKV.getInt("buy_live_not_login_days", -1)
        val buyLiveLoginDays = buyLiveMMKV.getInt("buy_live_login_days", -1)
        // Every field starts with "\n", so the text begins with a line break. isDebugPackage is
        // the literal false, whatever the build.
        val debugInfo = "\npkg:" + activity.packageName +
            "\nVersion Code:" + LibBuildConfig.META_VERSION_CODE +
            "\nVersion Name: " + LibBuildConfig.META_VERSION_NAME +
            "\nrealVersionCode:" + LibBuildConfig.REAL_APK_VERSION_CODE +
            "\nrealVersionName: " + LibBuildConfig.REAL_APK_VERSION_NAME +
            "\nDebugHelperConnection:" + CacheCleaner.debugHelperConnection +
            "\nisDebugPackage:" + false +
            "\nBuild Time: " + ModulesMgr.get(IAppModule::class.java).buildTime() +
            "\nkernel_code: " + MetaCore.get().version() +
            "\nchannel: " + ChannelUtil.getChannel() +
            "\n分辨率: " + DeviceUtil.getResolution() +
            "\nrom: " + rom +
            "\nserver: " + LibBuildConfig.SERVER +
            "\nrom2: " + DeviceUtil.getROMName() +
            "\nBase Url New: " + LibBuildConfig.BASE_URL_NEW +
            "\nonlyid: " + DeviceUtil.getOnlyYou() +
            "\nssid: " + TeaParamsHelper.getTeaDeviceId() +
            "\ncurrentUser: " + currentUser?.toString() +
            "\ntea_param: " + TeaParamsHelper.getAbConfigString() +
            "\nbuyLiveNewChannel: $buyLiveNewChannel" +
            "\nbuyLiveTime: $buyLiveTime" +
            "\nbuyLiveCount: $buyLiveCount" +
            "\nbuyLiveChannel: $buyLiveChannel" +
            "\nbuyLiveParams: $buyLiveParams" +
            "\nbuyLiveRegisterTime: $buyLiveRegisterTime" +
            "\nbuyLiveNotLoginDays: $buyLiveNotLoginDays" +
            "\nbuyLiveLoginDays: $buyLiveLoginDays" +
            "\ncanUsePandora:" + PandoraHelper.canUse() +
            "\npandoraVersion:" + PandoraHelper.pandoraVersion() +
            "\npandoraConfig:" + PandoraHelper.pandoraConfig()?.toString()
        // No dispatcher is given, so copyDebugInfo runs on Dispatchers.Default and is not
        // cancelled with the activity.
        GlobalScope.launch { activity.copyDebugInfo(debugInfo) }
        // Returning false leaves the long press unconsumed, so the view's default long-click
        // handling can still run.
        return false
    }

}
