package base.kit.util.device

/**
 * The launchers whose start of the app counts for the boot-time report.
 */
object ReferrerWhitelist {
    val whitelist = listOf(
        "com.android.launcher",
        "com.miui.home",
        "com.huawei.android.launcher",
        "com.oppo.launcher",
        "com.bbk.launcher2",
        "com.sec.android.app.launcher"
    )
}
