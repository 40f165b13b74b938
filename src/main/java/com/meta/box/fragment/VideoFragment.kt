/*
 * Fragment page that inflates the shared empty layout, reports a fixed page name, leaves every
 * lifecycle hook empty and turns swipe-back off.
 */
package com.meta.box.fragment

import android.view.View
import com.meta.common.base.BaseKtFragment
import com.tools.growth.wydhd.nearme.gamecenter.R

class VideoFragment : BaseKtFragment() {

    override fun getPageName(): String {
        return "VideoFragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_empty
    }

    override fun initView() {
    }

    override fun onFirstVisible() {
    }

    override fun onViewCreated(root: View) {
    }

    override fun enableSwipeBack(): Boolean = false
}
