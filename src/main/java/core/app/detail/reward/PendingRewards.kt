package core.app.detail.reward

import com.meta.common.mmkv.MetaKV

/**
 * A gift pack or voucher of a game received elsewhere (its list page) and not yet counted on the game's brief
 * tab, which reloads its counts once and clears the mark.
 */
object PendingRewards {
    fun hasPendingGift(gid: String) = MetaKV.getBoolean("pending_gift_$gid")

    fun setPendingGift(gid: String, pending: Boolean) = MetaKV.putBoolean("pending_gift_$gid", pending)

    fun hasPendingVoucher(gid: String) = MetaKV.getBoolean("pending_voucher_$gid")

    fun setPendingVoucher(gid: String, pending: Boolean) = MetaKV.putBoolean("pending_voucher_$gid", pending)
}
