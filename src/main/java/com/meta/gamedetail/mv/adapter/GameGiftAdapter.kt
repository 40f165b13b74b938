package com.meta.gamedetail.mv.adapter

import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meta.gamedetail.R
import com.meta.gamedetail.bean.GiftBean

/**
 * The brief tab's gift codes: each gift's name and content, with "领取" until the user received its code, then
 * the code with "复制". The adapter keeps the list it is given (replaceData refills that list), so the owner's
 * positions read the current gifts.
 */
class GameGiftAdapter(layoutResId: Int, fragment: Fragment, data: List<GiftBean>) :
    BaseQuickAdapter<GiftBean, BaseViewHolder>(layoutResId, (data as? MutableList<GiftBean>) ?: data.toMutableList()) {
    interface Listener {
        fun onCopy(position: Int)

        fun onReceive(position: Int)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: GiftBean) {
        val received = !item.receivedCode.isNullOrBlank()
        holder.setText(R.id.tv_gift_name, item.name)
        holder.setText(R.id.tv_gift_content, if (received) item.receivedCode else item.content)
        holder.setText(R.id.tv_gift_action, if (received) R.string.game_detail_gift_copy else R.string.game_detail_gift_receive)
        holder.getView<android.view.View>(R.id.tv_gift_action).setOnClickListener {
            val position = holder.adapterPosition
            if (received) listener?.onCopy(position) else listener?.onReceive(position)
        }
    }
}
