/*
 * Sets up the analytics parameters helper (TeaParamsHelper) for this app and feeds it headers,
 * local toggle overrides and the current user id. Every entry point calls init(): the
 * application-creation delegate and the initializers for the H, O and X processes. init() passes
 * the app id, channel, debug and global flags to TeaParamsHelper, sends the header map, loads
 * toggles.txt into ToggleControl, binds a logged-in user's uuId, and starts PandoraHelper when it
 * reports it can be used. If the kernel version is missing from the headers, the same header send
 * is scheduled once more through RetryScheduler.
 */
package com.meta.analyticsfunc

import android.app.Application
import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.meta.analytics.libra.ToggleBean
import com.meta.analytics.libra.ToggleControl
import com.meta.common.base.LibApp
import com.meta.common.utils.ChannelUtil
import com.meta.common.utils.FileHelper
import com.meta.config.LibBuildConfig
import com.meta.p4n.tags.ApplicationDelegate
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.delegate.ApplicationTiming
import com.meta.p4n.tags.enums.initialize.ProcessType
import com.meta.p4n.trace.L
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.workspace.IDeleteModule
import core.client.MetaCore
import java.io.File
import kotlin.jvm.JvmStatic
import base.kit.task.RetryScheduler
import app.core.teaparams.PandoraHelper
import app.core.teaparams.TeaParamsHelper
import com.meta.location.helper.StoragePaths

@Keep
object TEAInit {
    @ApplicationDelegate(timing = ApplicationTiming.BEFORE_CREATED)
    @JvmStatic
    fun applicationOnCreate(app: Application) {
        // Runs the same setup as the process initializers below, at the BEFORE_CREATED timing
        // given by the delegate annotation.
        init()
    }

    @Initialize(priority = 55000, process = ProcessType.H)
    @JvmStatic
    fun init() {
        L.d("请求到开关:", " init TEA ", LibBuildConfig.TEA_APP_ID)
        val channel: String = ChannelUtil.getChannel()
        TeaParamsHelper.init(LibApp.context, LibBuildConfig.TEA_APP_ID, channel, LibBuildConfig.DEBUG, LibBuildConfig.IS_GLOBAL)
        L.d("请求到开关:", " init AppLog TEA setHeader")
        setHeader()
        // Steps run in this order: helper init, headers, local toggles, then the user id.
        initToggleConfig()

        val loginInfo = ModulesMgr.get(ILoginModule::class.java).currentUser
        // TextUtils.isEmpty treats null as empty, so uuId is non-null when this branch runs.
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.uuId)) {
            TeaParamsHelper.setUuid(loginInfo.uuId!!)
        }

        L.d("PandoraUtils", "canUse:" + PandoraHelper.canUse())
        // canUse() is called once for the log and again for the decision.
        if (PandoraHelper.canUse()) {
            PandoraHelper.init(LibApp.context, channel)
        }
    }

    private fun initToggleConfig() {
        // Resolves to StoragePaths.rootPath() followed by "/Box/toggles.txt".
        val file = File(StoragePaths.rootPath() + "/Box" + File.separator + "toggles.txt")
        // The file's existence alone switches ToggleControl into local-config mode. An empty or
        // unparsable file still leaves that mode on, because the returns below come after the flag
        // is set.
        if (!file.exists()) {
            ToggleControl.setIsLocalConfig(false)
            return
        } else {
            ToggleControl.setIsLocalConfig(true)
        }
        val jsonStr: String = FileHelper.readFile2String(file)
        if (TextUtils.isEmpty(jsonStr)) {
            return
        }
        // The text must be a JSON array of ToggleBean objects. Only JsonSyntaxException is caught
        // and turned into null; any other exception propagates out of init().
        val listChange = try {
            Gson().fromJson<List<ToggleBean>>(jsonStr, object : TypeToken<List<ToggleBean>>() {}.type)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
        if (listChange == null) {
            return
        }
        for (bean in listChange) {
            val type = bean.getType()
            // Type names match in any case. Entries with any other type are skipped. An "int"
            // value that doesn't parse as a decimal integer is skipped.
            when {
                "boolean".equals(type, ignoreCase = true) -> {
                    // parseBoolean yields true only for "true" in any case; any other value, null
                    // included, stores false.
                    ToggleControl.setLocalConfig(bean.getKey(), java.lang.Boolean.parseBoolean(bean.getValue()))
                }
                "int".equals(type, ignoreCase = true) -> {
                    // For example "42" is stored as the Int 42.
                    bean.getValue()?.toIntOrNull()?.let { ToggleControl.setLocalConfig(bean.getKey(), it) }
                }
                "string".equals(type, ignoreCase = true) -> {
                    // A null value is stored as the text "null", since Kotlin's toString on a
                    // nullable gives that.
                    ToggleControl.setLocalConfig(bean.getKey(), bean.getValue().toString())
                }
            }
        }
    }


    /**
     * Same setup for the O process, at the same priority as the H initializer.
     */
    @Initialize(priority = 55000, process = ProcessType.O)
    @JvmStatic
    fun oInit() {
        init()
    }

    private fun setHeader() {
        // The lambda below captures this one map, so a retry resends every entry put here.
        val params = HashMap<String, Any>()
        //环境
        params["server"] = LibBuildConfig.SERVER
        //app_version_code
        params["app_version_code"] = LibBuildConfig.META_VERSION_CODE
        //渠道名
        val channel = ChannelUtil.getChannel()
        params["sChannel"] = channel

        //手机格式化后的空间大小
        val spaceGrade = ModulesMgr.get(IDeleteModule::class.java).getSpaceGrade()
        params["spaceSize"] = spaceGrade

        // The shunting key is added only for the ByteDance channel.
        if (ChannelUtil.isByteDanceChannel()) {
            params["shunting"] = "bytedance_ad"
        }
        val trySetAndSendParams: () -> Unit = {
            try {
                // Catching Throwable lets the headers be sent without kernel_version when MetaCore
                // cannot give a version.
                params["kernel_version"] = MetaCore.get().version()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            TeaParamsHelper.setHeaders(params)
        }

        trySetAndSendParams()

        //未获取之前尝试重试一次
        if (params["kernel_version"] == null || TextUtils.isEmpty(params["kernel_version"].toString())) {
            // A key that holds an empty string counts as missing too. The retry runs the same
            // lambda, so it sends the headers again whether or not the version is found this time.
            RetryScheduler.schedule(trySetAndSendParams)
        }
    }

    /**
     * Same setup for the X process.
     */
    @Initialize(priority = 55000, process = ProcessType.X)
    @JvmStatic
    fun xInit() {
        init()
    }

}
