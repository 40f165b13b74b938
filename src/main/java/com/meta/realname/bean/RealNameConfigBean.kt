package com.meta.realname.bean

/**
 * The anti-addiction rules of one age range, as the back end gives them: the ages "start;end", the
 * prohibited hours "pm;am", the daily minutes "weekday;holiday" and the recharge limits in fen.
 */
class RealNameConfigBean(
    val age: String?,
    val prohibited_period: String?,
    val maximum_daily_usage_time: String?,
    val single_recharge_limit: String?,
    val weekly_limit: String?,
    val monthly_limit: String?,
    val every_15_days_in_tourist_mode: String?
)
