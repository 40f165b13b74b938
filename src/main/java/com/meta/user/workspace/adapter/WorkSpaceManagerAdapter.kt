/*
 * Binds each AppMessageBean to a list row that shows an app's icon, name and total size. Each row
 * has two part checkboxes, one for the package and one for user data, and a select-all box over
 * both. A click toggles the matching flags on the bean in the adapter's data list and recomputes
 * the select-all flag. It then redraws the size text and reports the new apkChecked,
 * userDataChecked and allChecked values through itemCallback. The bean flags hold the state, and
 * convert applies them to recycled views on each bind, so a row keeps its selection after
 * scrolling. Parts whose size is zero are disabled and kept unchecked.
 */
package com.meta.user.workspace.adapter

import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.meta.analytics.Analytics
import com.meta.common.record.ResIdBean
import com.meta.user.R
import com.meta.user.workspace.bean.AppMessageBean
import com.meta.widget.img.MetaImageView
import com.meta.widget.recyclerview.MetaViewHolder
import com.meta.widget.recyclerview.quick.MetaQuickAdapter
import video.feed.listener.item.ItemStatusListener
import app.core.analytics.event.AnalyticsEvent.AnalyticsEventIds
import app.core.util.format.FileSizeFormatter
import app.shared.ui.resid.ResIdHelper as ResIdBeanMapper
import android.text.TextPaint

/**
 * layoutId, contxt and data go straight to MetaQuickAdapter. Every click handler reads and changes
 * data by position.
 */
class WorkSpaceManagerAdapter(layoutId: Int, contxt: FragmentActivity, data: MutableList<AppMessageBean>?)
    : MetaQuickAdapter<AppMessageBean, WorkSpaceManagerAdapter.WorkSapceManagerHolder>(layoutId, contxt, data) {
    /**
     * Must be assigned before any row is clicked, because every click handler calls it and reading
     * a lateinit before assignment throws.
     */
    public lateinit var itemCallback: ItemStatusListener
    /**
     * Within this adapter it is only sent as param2 of the item-show event.
     */
    var selectedPosition = 1
    public override fun convert(helper: WorkSpaceManagerAdapter.WorkSapceManagerHolder, bean: AppMessageBean?) {
        helper.appNameView.text = bean?.appName
        helper.iconView.setUrl(bean?.iconUrl)
        helper.allSizeView.text = context.getString(R.string.take_space) + FileSizeFormatter.format(bean?.apkSize!!)
        helper.userDataBox.text = String.format(context.getString(R.string.data_and_prog_size), FileSizeFormatter.format(bean?.userDataSize!!))
        helper.apkBox.text = String.format(context.getString(R.string.game_pkg_size), FileSizeFormatter.format(bean?.pkgSize!!))
        // Param1 is the 1-based row position, so the first row reports 1.
        var resIdBean:ResIdBean = ResIdBean.create().setCategoryID(4303)
                .setParam1(helper.adapterPosition + 1).setGameId(bean!!.gid.toString())
                .setParam2(selectedPosition)
        // Sent on every bind, so a row scrolled back into view is reported again.
        Analytics.kind(AnalyticsEventIds.workspaceItemShow())
                .put(ResIdBeanMapper.toParams(resIdBean)).send()
        // Highlights the box text while it is checked
        helper.apkBox.setOnCheckedChangeListener { _, isChecked ->
            helper.apkBox.setTextColor(Color.parseColor(if (isChecked) "#FF5000" else "#333333"))
        }
        helper.userDataBox.setOnCheckedChangeListener { _, isChecked ->
            helper.userDataBox.setTextColor(Color.parseColor(if (isChecked) "#FF5000" else "#333333"))
        }
        // Listeners are replaced on each bind, so a recycled holder acts on its current row. A
        // CheckBox flips its own checked state before its click listener runs, and the handler
        // then flips the bean flag, which keeps the view and the data in step. Here the package
        // box toggles apkChecked through onStatusClick.
        helper.apkBox.setOnClickListener { view: View? ->
            onStatusClick(helper.adapterPosition,
            helper)
        }
        // onApkClick toggles userDataChecked.
        helper.userDataBox.setOnClickListener { view: View? ->
            onApkClick(helper.adapterPosition, helper)
        }
        helper.statusBox.setOnClickListener { view: View? ->
            onSelectAllClick(helper, helper.adapterPosition)
        }

        // The checked-change listeners are already attached, so setChecked also recolors the text.
        // The setTextColor after it has to come last to win, which is what keeps a disabled box
        // gray.
        if (bean?.userDataSize == 0L) {
            helper.userDataBox.setEnabled(false)
            helper.userDataBox.setChecked(false)
            helper.userDataBox.setTextColor(context.resources.getColor(R.color.gray_cc))
        } else {
            helper.userDataBox.setEnabled(true)
            helper.userDataBox.setChecked(bean.userDataChecked)
            if (helper.userDataBox.isChecked) {
                helper.userDataBox.setTextColor(Color.parseColor("#FF5000"))
            } else {
                helper.userDataBox.setTextColor(Color.parseColor("#333333"))
            }
        }
        if (bean?.pkgSize == 0L) {
            helper.apkBox.setEnabled(false)
            helper.apkBox.setChecked(false)
            helper.apkBox.setTextColor(context.resources.getColor(R.color.gray_cc))
        } else {
            helper.apkBox.setEnabled(true)
            helper.apkBox.setChecked(bean.apkChecked)
            if (helper.apkBox.isChecked) {
                helper.apkBox.setTextColor(Color.parseColor("#FF5000"))
            } else {
                helper.apkBox.setTextColor(Color.parseColor("#333333"))
            }
        }
        // allChecked is applied as stored. It is only recomputed from the part flags when a part
        // click calls refreshCheckBox.
        helper.statusBox.setChecked(bean.allChecked)
        updateSizeText(helper, bean)
    }

    // The select-all box is checked while any part is checked
     fun refreshCheckBox(position: Int, holder: WorkSapceManagerHolder) {
        // For example, unchecking the last checked part turns allChecked off, and checking either
        // part turns it on.
        if (!data.get(position).userDataChecked && !data.get(position).apkChecked) {
            data.get(position).allChecked = false
            holder.statusBox.setChecked(false)
        } else {
            data.get(position).allChecked = true
            holder.statusBox.setChecked(true)
        }
    }

    /**
     * Toggles apkChecked. refreshCheckBox runs before updateSizeText and the callback so that both
     * see the new select-all state.
     */
    fun onStatusClick(position: Int, holder: WorkSapceManagerHolder) {
        data.get(position).apkChecked = !(data.get(position).apkChecked)
        refreshCheckBox(position, holder)
        updateSizeText(holder, data.get(position))
        itemCallback.itemStatusClick( position, data.get(position).apkChecked
                , data.get(position).userDataChecked, data.get(position).allChecked)
    }

    /**
     * For example, with only the package part checked, allChecked is true. A click sets it false
     * and clears both parts, and a second click checks every part whose size is nonzero.
     */
    fun onSelectAllClick(holder: WorkSapceManagerHolder, position: Int) {
        data.get(position).allChecked = !(data.get( position).allChecked)
        if (data.get(position).allChecked) {
            // Zero-size parts are skipped, so they stay unchecked as convert left them. If both
            // sizes are zero, allChecked still flips while neither part changes.
            if(data.get(position).pkgSize!= 0L){
                holder.apkBox.setChecked(true)
                data.get(position).apkChecked = true
            }
            if(data.get(position).userDataSize != 0L){
                data.get(position).userDataChecked = true
                holder.userDataBox.setChecked(true)
            }

        } else {
            if(data.get(position).pkgSize!= 0L){
                holder.apkBox.setChecked(false)
                data.get(position).apkChecked = false
            }
            if(data.get(position).userDataSize != 0L){
                data.get(position).userDataChecked = false
                holder.userDataBox.setChecked(false)
            }

        }
        // Runs after the flags are set, so the shown size reflects the new selection.
        updateSizeText(holder, data.get(position))
        itemCallback.itemStatusClick( position, data.get(position).apkChecked
                , data.get(position).userDataChecked, data.get(position).allChecked)
        Log.d("点击位置", "" + holder.adapterPosition)
    }


    // With any part checked, strikes through the full size and shows the size left after removal
    fun updateSizeText(holder: WorkSapceManagerHolder, bean: AppMessageBean) {
        if (!bean.apkChecked && !bean.userDataChecked) {
            holder.nowSizeView.visibility = View.GONE
            val paint:TextPaint = holder.allSizeView.getPaint()
            // Clears only the strike-through flag and keeps the other paint flags.
            paint.setFlags(paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv())
            holder.allSizeView.text = context.getString(R.string.take_space) + FileSizeFormatter.format(bean.apkSize)
        } else {
            holder.nowSizeView.visibility = View.VISIBLE
            val paint:TextPaint = holder.allSizeView.getPaint()
            // Adds the strike-through flag to the existing paint flags.
            paint.setFlags(paint.flags or Paint.STRIKE_THRU_TEXT_FLAG)
            holder.allSizeView.text = context.getString(R.string.take_space) + FileSizeFormatter.format(bean.apkSize)
            // For example, apkSize 500 MB, pkgSize 300 MB and userDataSize 100 MB with both parts
            // checked gives 500 − 400 = 100 MB in nowSizeView. With only user data checked it
            // gives 400 MB.
            var sizeLong = 0L
            if (bean.userDataChecked) {
                sizeLong += bean.userDataSize
            }
            if (bean.apkChecked) {
                sizeLong += bean.pkgSize
            }
            var nowLong: String = FileSizeFormatter.format(bean.apkSize - sizeLong)
            holder.nowSizeView.text = context.getString(R.string.take_space) + " " + nowLong
        }
    }

    /**
     * Toggles userDataChecked and follows the same refresh, redraw and callback order as
     * onStatusClick.
     */
    fun onApkClick(position: Int, holder: WorkSapceManagerHolder) {
        data.get(position).userDataChecked = !(data.get(position).userDataChecked)
        refreshCheckBox(position , holder)
        updateSizeText(holder, data.get(position))
        itemCallback.itemStatusClick( position, data.get(position).apkChecked
                , data.get(position).userDataChecked, data.get(position).allChecked)
    }
    /**
     * Looks up each child view once, when the holder is created, and binds reuse those references.
     * The ids must exist in the layout given as layoutId, or assigning these non-null properties
     * fails.
     */
    public class WorkSapceManagerHolder(mView: View) : MetaViewHolder(mView) {
        var iconView: MetaImageView = mView.findViewById(R.id.img_app)
        var appNameView: TextView = mView.findViewById(R.id.tv_appName)
        var allSizeView: TextView = mView.findViewById(R.id.tv_allSize)
        var statusBox: CheckBox = mView.findViewById(R.id.img_status)
        var nowSizeView: TextView = mView.findViewById(R.id.tv_nowSize)
        var apkBox: CheckBox = mView.findViewById(R.id.cb_apk)
        var userDataBox: CheckBox = mView.findViewById(R.id.cb_userData)
    }

}
