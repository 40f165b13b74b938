package app.withdraw.core.progress.presenter

import android.view.View
import android.widget.TextView
import com.meta.withdrawal.mv.bean.WithDrawBean

/**
 * The accept page's progress texts for a cash withdrawal: it is under review, a large one by hand, and
 * where to follow it.
 */
open class CommentListener(protected val withdrawBean: WithDrawBean) {
    open fun progressText() = "提现申请已提交，正在审核"

    fun bind(progressHint: TextView, bigDescription: TextView, bottomHint: TextView) {
        progressHint.text = progressText()
        bigDescription.visibility = if (withdrawBean.isBigWithdraw) View.VISIBLE else View.GONE
        bigDescription.text = "大额提现需人工审核，请耐心等待"
        bottomHint.text = "可在提现记录中查看进度"
    }
}

/** The progress texts for a withdrawal of 闲玩 (ZalreLia) earnings. */
class CommentPresenter(withdrawBean: WithDrawBean, private val isTabCash4ZalreLia: Boolean) : CommentListener(withdrawBean) {
    override fun progressText() = if (isTabCash4ZalreLia) "闲玩收益提现申请已提交，正在审核" else super.progressText()
}
