package com.meta.withdrawal.mv.bean

import com.meta.common.base.BaseBean

/** A back end setting's value. */
class SettingBean : BaseBean() {
    var data: Data = Data()

    class Data {
        var v: String? = null
    }
}

/** A back end text setting. */
class SettingLanguage : BaseBean() {
    var data: Data? = null

    class Data {
        var text: String? = null
    }
}

/** The user's balance: in yuan (money), in the currency's units (balance), and whether the currency is cash. */
class MonetaryRulesData : BaseBean() {
    var data: Data? = null

    class Data {
        var money: Double = 0.0
        var balance: Long = 0
        var isCash_2: Boolean = false
        var currencyIcon: String? = null
    }
}

/** The amounts that can be withdrawn (amount in fen), each with its conditions and the user's progress in them. */
class WithdrawMissionInfo : BaseBean() {
    var data: List<Data>? = null

    class Data {
        var missionId: Int = -1
        var amount: Int = 0
        var description: String? = null
        var type: String? = null
        var isSelected: Boolean = false
        /** The day's task: play conditionCount minutes today (conditionSubCount so far); finishState 1 when done. */
        var isCashEveryDay: Boolean = false
        var conditionCount: Int = 0
        var conditionSubCount: Int = 0
        var finishState: Int = 0
        /** A task of conditionCount days of play in a row, count of them done. */
        var isContinuousPlayGame: Boolean = false
        var count: Int = 0
        var finishedTodayNote: String? = null
        var isShowName: Boolean = false
        var isShowId: Boolean = false
        var isShowPhone: Boolean = false
    }
}

/** Which ways to withdraw show, and in which order. */
class WithdrawalTypeShowData(val isFirstWx: Boolean, val isShowWithdrawalType: Boolean, val isShowWxType: Boolean, val isShowAliType: Boolean)

/** One day's cell of a task of days in a row. */
class WithdrawTaskBean {
    var isDone: Boolean = false
    var taskName: String? = null
}

class WithDrawResultBean : BaseBean()

/** The user's withdrawals. */
class WithDrawRecordBean : BaseBean() {
    var data: List<DataBean>? = null

    class DataBean {
        var orderId: String? = null
        var amount: Int = 0
        var withdrawType: String? = null
        var createTime: Long = 0
        var state: String? = null
    }
}
