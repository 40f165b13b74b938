/*
 * Shows a user agreement dialog until the user agrees and remembers the agreement in MetaKV. Every
 * choice is reported through one shared callback: show stores the callback, then showDialog either
 * reports agreement at once or builds the dialog, whose two buttons and protocol link all invoke
 * that stored callback.
 */
package app.vest.protocol

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.common.dialog.BaseStyledDialogFragment
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.ext.getDp
import com.meta.common.mmkv.MetaKV
import com.meta.common.utils.DisplayUtil
import com.meta.vest.quickstart.R

object ProtocolManager {

    // 0: 同意, 1: 不同意, 2: 点击协议链接
    var callback: ((Int, String?) -> Unit)? = null
        private set

    private fun setAgreed() {
        MetaKV.putBoolean("vest_key_protocol_agree", true)
    }

    fun isAgreed(): Boolean =
        MetaKV.getBoolean("vest_key_protocol_agree")

    fun show(activity: BaseKtActivity, callback: (Int, String?) -> Unit) {
        this.callback = callback
        showDialog(activity)
    }

    private fun showDialog(activity: BaseKtActivity) {
        // If the user has already agreed, code 0 is sent synchronously, before show returns, and
        // no dialog appears.
        if (isAgreed()) {
            callback?.invoke(0, null)
        } else {
            val dialog = SimpleDialogFragment()
            // Not cancelable by back or outside touch, so only tv_agree or tv_nope closes it.
            val layoutDialog = dialog.layout(R.layout.vest_dialog_protocol)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .dimEnabled(false)
                .clickListener(R.id.tv_agree, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Agreement is saved before the callback, so a callback that calls show
                        // again sees isAgreed as true.
                        setAgreed()
                        dialog.dismiss()
                        callback?.invoke(0, null)
                    }

                })
                .clickListener(R.id.tv_nope, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                        // Declining saves nothing, so the dialog appears again on the next show.
                        callback?.invoke(1, null)
                    }
                })
                .viewBinder(object : BaseStyledDialogFragment.ViewBinder() {
                    override fun onBindView(
                            viewParent: View?,
                            fragment: BaseStyledDialogFragment?
                    ) {
                        super.onBindView(viewParent, fragment)
                        val vLayout: LinearLayout? = viewParent?.findViewById(R.id.ll)
                        val tvContent: TextView? = viewParent?.findViewById(R.id.tv_content)
                        // Sizing applies only when ll sits in a ConstraintLayout; otherwise the
                        // cast yields null and the margin and height lines do nothing.
                        val layoutParams = vLayout?.layoutParams as? ConstraintLayout.LayoutParams
                        layoutParams?.leftMargin = scaleToScreen(40f).toInt()
                        layoutParams?.rightMargin = scaleToScreen(40f).toInt()
                        layoutParams?.matchConstraintMaxHeight = scaleToScreen(351f).toInt()
                        val res = LibApp.context.getString(R.string.vest_protocol_content)
                        tvContent.bindProtocolText(res)
                    }
                })
            layoutDialog.show(activity)
        }
    }

    private fun TextView?.bindProtocolText(原始文案: String) {
        // The span runs from the first 《 through the first 》 inclusive: for 请阅读《协议》, protocolSuĭ
        // is 3 and protocolOFF is 6 + 1 = 7.
        val protocolSuĭ = 原始文案.indexOf("《")
        val protocolOFF = 原始文案.indexOf("》") + 1
        val htmlText = SpannableStringBuilder(原始文案)
        htmlText.setSpan(
            object : ClickableSpan() {

                override fun onClick(widget: View) {
                    // Code 2 carries the protocol page address, and opening it is left to the
                    // callback.
                    callback?.invoke(2, "https://cdn.protocol.example/1611731521212_755.html")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#FF5000")
                    ds.bgColor = Color.parseColor("#FFFFFF")
                }
            }, protocolSuĭ, protocolOFF, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        this?.text = htmlText
        // The ClickableSpan only receives taps when this movement method is set.
        this?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Scales uiDp.getDp() by screen width over 360.getDp(): the result equals uiDp.getDp() when
     * the screen width equals 360.getDp(), and it doubles when the width doubles.
     */
    fun scaleToScreen(uiDp: Float): Float {
        return uiDp.getDp() * DisplayUtil.getScreenWidth(LibApp.context) / 360.getDp()
    }
}
