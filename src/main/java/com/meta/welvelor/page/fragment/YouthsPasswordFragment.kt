/*
 * A fragment that steps a four-digit guardian password for the youth mode through a state machine
 * held in pageState. newInstance stores the entry state in the arguments, and updateTexts reads it
 * and sets the first labels. The submit handler then moves through the follow-up states, holding
 * the first entry in password until a second entry matches it. Setup runs 0 then 1, saves the
 * password and turns the limit on; state 2 checks the stored password and turns the limit off;
 * change runs 3, 4 and 5 and only saves.
 */
package com.meta.welvelor.page.fragment

import android.os.Bundle
import android.view.View
import app.welvelor.WelveLorEvents
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtFragment
import com.meta.common.ext.gone
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.visible
import com.meta.common.utils.ToastUtil
import com.meta.welvelor.R
import com.meta.youthslimit.WelveLorHelper
import kotlinx.android.synthetic.main.fragment_youths_password.*

class YouthsPasswordFragment : BaseKtFragment() {

  // Only 0, 2 and 3 get labels in updateTexts; 1, 4 and 5 are reached only from the submit
  // handler, which sets their texts itself.
  private var pageState: Int = 0 //0,设置密码，1,设置确认密码，2，关闭密码页，3修改密码，4，输入新密码，5，确定新密码
  private var password: String = "" //第一次输入的密码

  override fun getLayoutId(): Int {
    return R.layout.fragment_youths_password
  }

  override fun updateTexts() {
    // Without arguments or the key, the current value is kept, which is 0 on a fresh instance, so
    // the page opens in setup.
    pageState = arguments?.getInt(KEY_PAGE_STATE, pageState) ?: pageState
    when (pageState) {
      0 -> {
        titleBarLayout.setTitle("设置密码")
        subTitle.text = "设置密码"
        tvNotice.text = "设置儿童/青少年模式专用密码"
        tvSubmit.text = "下一步"
      }
      2 -> {
        titleBarLayout.setTitle("关闭儿童/青少年模式")
        subTitle.text = "关闭儿童/青少年模式"
        tvNotice.text = "请输入监护密码以关闭儿童/青少年模式"
        tvSubmit.text = "关闭儿童/青少年模式"
      }

      3 -> {
        titleBarLayout.setTitle("修改密码")
        subTitle.text = "验证密码"
        tvNotice.text = "请输入现在的儿童/青少年模式密码"
        tvSubmit.text = "下一步"
      }
    }

  }

  override fun init(root: View) {
    // Back from setup's confirm step returns to state 0 and drops the first entry; from any other
    // state, including 5, back closes the page.
    titleBarLayout.setBackClickCallback callback@{
      when (pageState) {
        1 -> {
          pageState = 0
          password = ""
          subTitle.text = "设置密码"
          passwordLayout.clear()
          return@callback
        }
      }

      finishPage()
    }
    //密码输入改变
    passwordLayout.setInputChangedCallback {
      // Submit is enabled only at exactly four characters; otherwise the cover view is shown, and
      // its empty click listener swallows taps meant for the button.
      tvSubmit.isEnabled = it.length == 4
      if (it.length == 4) {
        tvSubmit.isEnabled = true
        coverView.gone()
      } else {
        tvSubmit.isEnabled = false
        coverView.visible()
      }
    }
    //遮罩层拦截点击
    coverView.setOnAntiViolenceClickListener { }
    tvSubmit.setOnAntiViolenceClickListener {
      when (pageState) {
        0 -> {
          pageState = 1
          password = passwordLayout.password
          subTitle.text = "验证密码"
          passwordLayout.clear()
        }
        1 -> {
          if (password == passwordLayout.password) {
            WelveLorHelper.savePassword(password)
            WelveLorHelper.openLimit()
            ToastUtil.showShortCenter("开启青少年模式")
            Analytics.kind(WelveLorEvents.INSTANCE.openEvent)
              .send()
            finishPage()
          } else {
            ToastUtil.showShortCenter("和上次输入密码不一致")
          }
        }
        2 -> {
          password = passwordLayout.password
          // For example, with 1234 stored, typing 1234 turns the limit off, while 1235 shows an
          // error, leaves state 2 and keeps the digits.
          if (password == WelveLorHelper.getPassword()) {
            WelveLorHelper.savePassword(password)
            WelveLorHelper.closeLimit()
            Analytics.kind(WelveLorEvents.INSTANCE.closeEvent)
              .send()
            ToastUtil.showShort("关闭青少年模式")
            finishPage()
          } else {
            ToastUtil.showShortCenter("密码错误")
          }
        }
        3 -> {
          // A wrong current password keeps state 3 and the typed digits; a correct one clears the
          // field for state 4.
          if (passwordLayout.password == WelveLorHelper.getPassword()) {
            pageState = 4
            subTitle.text = "输入新密码"
            tvNotice.text = "请输入儿童/青少年模式专用密码"
            passwordLayout.clear()
          } else {
            ToastUtil.showShortCenter("密码错误")
          }
        }
        4 -> {
          pageState = 5
          password = passwordLayout.password
          subTitle.text = "确定新密码"
          tvNotice.text = "请再次输入儿童/青少年模式专用密码"
          passwordLayout.clear()
        }
        5 -> {
          // On a mismatch the state stays 5 and the first new entry is kept, so only the
          // confirmation is retried.
          if (password == passwordLayout.password) {
            WelveLorHelper.savePassword(password)
            ToastUtil.showShortCenter("修改密码成功")
            finishPage()
          } else {
            ToastUtil.showShortCenter("和上次输入密码不一致")
          }
        }

      }
    }
  }

  override fun initData() {}

  override fun onResume() {
    super.onResume()
    passwordLayout.showKeyboard()
  }

  override fun getPageName(): String {
    return "管理青少年密码fragment"
  }

  override fun isLazyLoad(): Boolean {
    return false
  }


  companion object {
    const val KEY_PAGE_STATE = "key_youths_password_page_state"
    fun newInstance(pageState: Int): YouthsPasswordFragment {
      return YouthsPasswordFragment().apply {
        this.arguments = Bundle()
          .apply {
            putInt(KEY_PAGE_STATE, pageState)
          }
      }

    }
  }

}
