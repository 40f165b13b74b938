/*
 * Turns a real-name config bean into typed limits. Construction parses the bean once. The
 * semicolon-separated age, prohibited period and daily usage strings become small data classes,
 * the recharge limits become Ints, and the type is picked from the raw age string. Each
 * split-based field is parsed in its own tryCatch block. Afterwards, inRange checks an age against
 * the parsed range.
 */
package com.meta.realname.bean

import com.meta.common.ext.then
import com.meta.common.ext.tryCatch
import u9e66.u9e19.u9f98.u9a8a.BaseData

class RealName {

    /**
     * 实名数据封装
     */
    class RealNameData constructor(
        bean: RealNameConfigBean? = null,
    ) : BaseData {
        // 年龄段
        var ageEntity: AgeEntity? = null
        // 禁止操作时间
        var prohibitedTimeEntity: ProhibitedTimeEntity? = null
        // 最长操作时长
        var maxUsageTimeEntity: MaxUsageTimeEntity? = null
        // 充值限制：单笔
        var onceLimit: Int? = null
        // 充值限制：周
        var weeklyLimit: Int? = null
        // 充值限制：月
        var monthlyLimit: Int? = null
        // 游客模式每15天充值限制
        var every15DaysInTouristMode: String? = null
        // 实名类型
        var type: RealNameType? = null

        init {
            initParams(bean)
        }

        /**
         * 参数初始化
         */
        private fun initParams(bean: RealNameConfigBean?) {
            // A null bean leaves every field null, so inRange returns false.
            bean ?: return
            tryCatch {
                bean.run {
                    // For example, "8;16" gives startDate 8 and endDate 16. A null age yields an
                    // empty list, so it[0] cannot be read.
                    ageEntity = (age?.split(";") ?: emptyList()).let {
                        AgeEntity(startDate = it[0].toInt(), endDate = it[1].toInt())
                    }
                }
            }
            tryCatch {
                bean.run {
                    prohibitedTimeEntity = (prohibited_period?.split(";") ?: emptyList()).let {
                        // The order is reversed: the first segment becomes pmTime and the second
                        // becomes amTime, so "22;8" gives amTime 8 and pmTime 22.
                        ProhibitedTimeEntity(amTime = it[1].toInt(), pmTime = it[0].toInt())
                    }
                }
            }
            tryCatch {
                bean.run {
                    maxUsageTimeEntity = (maximum_daily_usage_time?.split(";") ?: emptyList()).let {
                        MaxUsageTimeEntity(youthUsageTimeOnDaily = it[0].toInt(), youthUsageTimeOnFestival = it[1].toInt())
                    }
                }
            }
            // These assignments sit outside any tryCatch block. A null limit stays null through
            // the safe call.
            bean.run {
                onceLimit = single_recharge_limit?.toInt()
                weeklyLimit = weekly_limit?.toInt()
                monthlyLimit = monthly_limit?.toInt()
                every15DaysInTouristMode = every_15_days_in_tourist_mode
                // The comparison uses the unsplit age string, so the type depends only on whether
                // it equals USER_GUEST.type.
                type = (age == RealNameType.USER_GUEST.type).then(RealNameType.USER_GUEST, RealNameType.USER_YOUTH)
            }
        }

        /**
         * 是否处于该年龄段
         */
        fun inRange(age: Int): Boolean {
            return ageEntity?.run {
                // The range is half-open: with 8;16, age 8 is inside and 16 is not.
                startDate <= age && endDate > age
            } ?: false
        }
    }

    /**
     * 年龄段
     */
    data class AgeEntity(
        val startDate: Int,
        val endDate: Int,
    )

    /**
     * 禁止操作时间
     */
    data class ProhibitedTimeEntity(
        val amTime: Int,
        val pmTime: Int,
    )

    /**
     * 最长操作时长
     */
    data class MaxUsageTimeEntity(
        val youthUsageTimeOnDaily: Int,
        val youthUsageTimeOnFestival: Int,
    )
}
