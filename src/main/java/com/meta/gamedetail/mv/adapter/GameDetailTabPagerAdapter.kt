package com.meta.gamedetail.mv.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.meta.common.record.ResIdBean
import com.meta.gamedetail.bean.TabInfo

/**
 * The detail page's tab pages: each tab's web page. (The brief and web tab fragments, GameDetailBriefFragment
 * and GameDetailTabWebFragment, come with the web area; until then each page shows its tab's URL in a web view.)
 */
class GameDetailTabPagerAdapter(private val tabs: List<TabInfo>, fm: FragmentManager, private val resId: ResIdBean?) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = tabs.size

    override fun getItem(position: Int): Fragment = TabPageFragment().apply {
        arguments = Bundle().apply {
            putInt("KEY_TAB_ID", tabs[position].id)
            putString("url", tabs[position].url)
            putSerializable("EXTRA_RES_ID", resId)
        }
    }

    override fun getPageTitle(position: Int) = tabs[position].title

    override fun getItemPosition(item: Any) = POSITION_NONE

    /** A tab's page: its URL in a web view. */
    class TabPageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            WebView(inflater.context).apply {
                arguments?.getString("url")?.takeIf { it.isNotEmpty() }?.let { loadUrl(it) }
            }

        /** Back from a web score: the page loads again. */
        fun reLoadUrlOnBackFromScore() {
            (view as? WebView)?.reload()
        }
    }
}
