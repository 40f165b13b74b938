package com.meta.realname.ui.act

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.google.gson.Gson
import com.meta.analytics.Analytics
import com.meta.config.LibBuildConfig
import com.meta.metaxsdk.bean.RealNameResult
import com.meta.realname.R
import com.meta.realname.bean.RecommendGameBean
import com.meta.realname.constant.RealNameToggleControl
import com.meta.realname.util.PlayGameUtil
import app.core.analytics.event.AnalyticsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The play-time dialog's texts for the reason, its buttons as its click handlers act (the button that
 * quits in grey, the one that signs in or verifies in orange), and its recommended games when the
 * recommend switch is on.
 */
suspend fun playLimitTask(
    activity: PlayTimeDialogActivity, leftShape: GradientDrawable, bgOrangeShap: GradientDrawable,
    rightShape: GradientDrawable, bgGrayShap: GradientDrawable
) {
    val bean = activity.intent?.getSerializableExtra("extra_play_game") as RealNameResult.PlayGameBean?
    val isSingle = PlayGameUtil.instance.isSingle()
    val mode = PlayGameUtil.instance.realNameMode()
    val reason = bean?.canNotPlayReason
    val hint = when (reason) {
        1 -> "根据国家规定，登录后才能继续游戏"
        2 -> "根据国家规定，完成实名认证后才能继续游戏"
        3 -> "您今日的游戏时间已用完（平日${bean.weekdaysDuration}分钟，节假日${bean.holidayDuration}分钟），请合理安排游戏时间"
        4 -> "每日${bean.pmHour}时至次日${bean.amHour}时无法进行游戏"
        5 -> "实名信息待补充，补充后即可继续游戏"
        else -> ""
    }
    val action = when (reason) {
        1 -> "去登录"
        2, 5 -> "去认证"
        else -> "知道了"
    }
    // Mode 3 puts sign-in or verify on the left (reasons 1 and 2), as handleLeftBtn does.
    val swapped = isSingle && mode == 3 && (reason == 1 || reason == 2)
    val recommend = RealNameToggleControl.getRealNameRecommend() > 0
    withContext(Dispatchers.Main) {
        activity.findViewById<TextView>(R.id.tvRealNameHint).text = hint
        val left = activity.findViewById<TextView>(R.id.tvRealNameLeft)
        val right = activity.findViewById<TextView>(R.id.tvRealNameRight)
        left.text = if (swapped) action else "退出游戏"
        right.text = if (swapped) "退出游戏" else action
        left.background = if (swapped) bgOrangeShap else leftShape
        right.background = if (swapped) bgGrayShap else rightShape
        if (swapped) {
            left.setTextColor(Color.WHITE)
            right.setTextColor(Color.parseColor("#4A4A4A"))
        }
        if (recommend) activity.obtainRecommendData()
    }
}

/** Asks the back end for this many games to recommend and shows them. */
suspend fun loadRecommendGames(activity: PlayTimeDialogActivity, number: Int) {
    val games = try {
        val request = Request.Builder().url(LibBuildConfig.BASE_URL + "realname/recommend?num=$number").build()
        OkHttpClient().newCall(request).execute().use { Gson().fromJson(it.body()!!.string(), RecommendGameBean::class.java).data }
    } catch (e: Exception) {
        null
    }
    withContext(Dispatchers.Main) { activity.showRecommendGames(games) }
}

suspend fun recommendItemClick(item: RecommendGameBean.DataBean?, position: Int) {
    Analytics.kind(AnalyticsEvent.realName.recommendClick())
        .put("gid", item?.id)
        .put("pkgName", item?.packageName)
        .put("position", position)
        .send()
}
