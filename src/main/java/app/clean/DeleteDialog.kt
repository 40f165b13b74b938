/*
 * Shows a bottom sheet for deleting one app's package and data. It keeps a running total of the
 * selected size, records the choices on the ItemState, and hands that state to the shared callback
 * on confirm.
 */
package app.clean

import android.app.Dialog
import android.content.Context
import android.text.format.Formatter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.space.installed.ItemState
import com.meta.analytics.Analytics
import com.meta.user.R
import app.core.analytics.event.AnalyticsEvent

object DeleteDialog {
    /**
     * Set by the page that shows the dialog, and cleared when that page is destroyed.
     */
    var itemClickCallBack: DeleteClickListener? = null
    /**
     * The value from getUpdatedAt is shown and counted as the package size, and the value from
     * getCreatedAt as the data size. showCheckBox false hides both boxes.
     */
    fun showDeleteDialog(context: Context, cleanSizeBean: ItemState, showCheckBox: Boolean) {

        val dialog = Dialog(context, R.style.myDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_item_bottom, null)
        dialog.setContentView(view)


        val nameD =dialog.findViewById<TextView>(R.id.tv_nameD)
        val cbApk =dialog.findViewById<CheckBox>(R.id.cb_apkSize)
        val cbUserData =dialog.findViewById<CheckBox>(R.id.cb_userDataSize)

        val cancel =dialog.findViewById<TextView>(R.id.tv_cancel)
        val sure =dialog.findViewById<TextView>(R.id.tv_sure)

        nameD.text = cleanSizeBean.getLabel()
        val formateSize1 = Formatter.formatFileSize(context, cleanSizeBean.getUpdatedAt())
        cbApk.text = java.lang.String.format(context.getString(R.string.game_pkg_size), formateSize1)
        val formateSize = Formatter.formatFileSize(context, cleanSizeBean.getCreatedAt())
        cbUserData.text = java.lang.String.format(context.getString(R.string.data_and_prog_size), formateSize)

        if (!showCheckBox){
            cbApk.visibility =View.GONE
            cbUserData.visibility =View.GONE
        }


        // Running total shared by both listeners: checking package 100 MB gives 100, checking data
        // 20 MB gives 120, and unchecking the package gives 20.
        var getSize: Long = 0
        // A zero-size part gets a greyed, disabled box, so it can never be added to the total.
        if (cleanSizeBean.getUpdatedAt() == 0L) {
            cbApk.setEnabled(false)
            cbApk.setTextColor(context.resources.getColor(R.color.gray_cc))
        }
        if (cleanSizeBean.getCreatedAt() == 0L) {
            cbUserData.isEnabled = false
            cbUserData.setTextColor(context.resources.getColor(R.color.gray_cc))
        }
        cbApk.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (cbApk.isChecked) {
                    getSize = getSize + cleanSizeBean.getUpdatedAt()
                    // The package choice is stored through setSelected, and the data choice
                    // through setEnabled.
                    cleanSizeBean.setSelected(true)
                } else {
                    getSize = getSize - cleanSizeBean.getUpdatedAt()
                    cleanSizeBean.setSelected(false)
                }
                sure.text =
                    context.getString(R.string.delete_game_sure) + Formatter.formatFileSize(context, getSize)
            }

        })
        cbUserData.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (cbUserData.isChecked) {
                    getSize = getSize + cleanSizeBean.getCreatedAt()
                    cleanSizeBean.setEnabled(true)
                } else {
                    getSize = getSize - cleanSizeBean.getCreatedAt()
                    cleanSizeBean.setEnabled(false)
                }
                sure.text =
                    context.getString(R.string.delete_game_sure) + Formatter.formatFileSize(context, getSize)
            }

        })
        sure.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The callback receives the same ItemState whose flags the boxes changed.
                itemClickCallBack?.deleteClick(cleanSizeBean)
                Analytics.kind(AnalyticsEvent.AnalyticsEventIds.deleteDialogConfirmClick())
                    .send()
                dialog.dismiss()
            }

        })
        cancel.setOnClickListener((object : View.OnClickListener{
            override fun onClick(v: View?) {
                Analytics.kind(AnalyticsEvent.AnalyticsEventIds.deleteDialogCancelClick())
                    .send()
                dialog.dismiss()
            }

        }))
        // A touch outside dismisses the dialog without sending the cancel event.
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        val lp = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        window.setWindowAnimations(R.style.Animation_window_BottomInAndOut)
        dialog.show()
    }
}
