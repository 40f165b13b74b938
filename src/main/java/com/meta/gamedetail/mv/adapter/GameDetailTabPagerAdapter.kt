/*
 * Supplies one fragment per TabInfo for the detail page's pager, in list order. Each fragment gets
 * the tab's id, url and title plus the shared ResIdBean, and the brief tab also gets its
 * questionUrl.
 */
package com.meta.gamedetail.mv.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.meta.common.record.ResIdBean
import com.meta.gamedetail.bean.TabInfo
import com.meta.gamedetail.fragment.GameDetailBriefFragment
import com.meta.gamedetail.fragment.GameDetailTabWebFragment

/**
 * The detail page's tab pages: the brief (GameDetailBriefFragment), and each other tab's web page
 * (GameDetailTabWebFragment).
 */
class GameDetailTabPagerAdapter(private val tabs: List<TabInfo>, fm: FragmentManager, private val resId: ResIdBean?) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = tabs.size

    override fun getItem(position: Int): Fragment = tabs[position].let {
        if (TabInfo.isBriefTab(it.id)) GameDetailBriefFragment.newInstance(it.id, it.url, it.title, it.questionUrl, resId)
        else GameDetailTabWebFragment.newInstance(it.id, it.url, it.title, resId)
    }

    override fun getPageTitle(position: Int) = tabs[position].title

    /**
     * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so a changed tab list
     * takes effect.
     */
    override fun getItemPosition(item: Any) = POSITION_NONE
}
