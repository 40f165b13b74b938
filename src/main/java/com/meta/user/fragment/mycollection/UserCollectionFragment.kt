/*
 * Shows the user's collected games in a three-column grid, or an empty-state view that leads to
 * the home page when there are none. A ViewModel loads the list, and the fragment observes it.
 * Each update swaps which view is visible and reports the item count to the StatusListener passed
 * in. Login results and download events from the app event bus make the ViewModel load or refresh
 * again. The fragment registers on the bus when its view is set up and unregisters when the view
 * is destroyed.
 */
package com.meta.user.fragment.mycollection

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meta.common.base.BaseKtFragment
import com.meta.p4n.trace.L
import com.meta.pojos.event.LoginResultEvent
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.home.IHomeModule
import com.meta.user.R
import com.meta.user.fragment.bean.MyGameDetailEntry
import com.meta.user.fragment.mycollection.adpter.UserCollectionAdapter
import com.meta.user.fragment.mycollection.viewmodel.UserCollectionViewModel
import com.meta.user.view.GridItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import events.bus.core.AppEventBus
import video.feed.listener.download.DownloadEvents
import video.feed.listener.status.StatusListener

class UserCollectionFragment : BaseKtFragment(), UserCollectionAdapter.Listener {
    /**
     * Assigned in initView and used by observeViewModel and both event handlers.
     */
    lateinit var viewmodle: UserCollectionViewModel
    var isLoaded = false
    /**
     * Passed to the adapter as its starting list, while later lists go through adapter.updateData.
     */
    var dataList = ArrayList<MyGameDetailEntry>()
    lateinit var adapter: UserCollectionAdapter
    /**
     * Set only by newInstance and read by updateList to report how many games are shown.
     */
    lateinit var iUserCount: StatusListener

    override fun getLayoutId() = R.layout.fragment_user_collection

    override fun observeViewModel() {
        // Observing with this as owner stops updates once the fragment's lifecycle ends.
        viewmodle.getDataList().observe(this, Observer<ArrayList<MyGameDetailEntry>> { metaAppInfoEx->
            updateList(metaAppInfoEx)
        })
        // The observer is attached before loading starts, so the first result is delivered to
        // updateList.
        viewmodle.loadData()
    }

    companion object {
        fun newInstance(iUserCount: StatusListener) = UserCollectionFragment().apply { this.iUserCount = iUserCount }
    }


    override fun initView(root: View) {
        // Paired with the unregister in onDestroyView, so events only arrive while the view
        // exists.
        AppEventBus.getInstance().register(this)
        viewmodle = ViewModelProvider(this).get(UserCollectionViewModel::class.java)
        val builder = GridItemDecoration.Builder(getFragmentContext())
        builder.setHorizontalSpace(R.dimen.dp_1)
        builder.setVerticalSpace(R.dimen.dp_1)
        builder.setColor(R.color.color_diver)
        builder.setIncludeEdge(true)
        builder.build().let {
            requireView().findViewById<RecyclerView>(R.id.recycler_myCollection).addItemDecoration(it)
        }
        // Three columns per row, laid out vertically in normal order.
        requireView().findViewById<RecyclerView>(R.id.recycler_myCollection).layoutManager = GridLayoutManager(activity, 3, LinearLayoutManager.VERTICAL, false)
        adapter = UserCollectionAdapter(getFragmentContext(), dataList)
        requireView().findViewById<RecyclerView>(R.id.recycler_myCollection).adapter = adapter

        initEmptyView()
    }

    override fun onLazyLoad() {
    }

    override fun getPageName(): String {
        return "userCollectionFragment"
    }


    override fun shouldDelayLoad(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppEventBus.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginResultEvent) {
        L.d("main LoginSuccessEvent")
        // A login result may change which games belong to the user, so the list is loaded again.
        viewmodle.loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: DownloadEvents) {
        L.d("main LoginSuccessEvent")
        // Any download event calls refresh on the ViewModel, not loadData.
        viewmodle.refresh()
    }

    private fun updateList(list: ArrayList<MyGameDetailEntry>?) {
        // A null or empty list reports 0 and hides the grid in favour of the empty view.
        if (list.isNullOrEmpty()) {
            iUserCount.setType(0)
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recycler_myCollection).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recycler_myCollection).visibility = View.VISIBLE

            // A list of 5 games reports 5, then the adapter gets the new list.
            iUserCount.setType(list.size)
            adapter.updateData(list)
        }

    }

    private fun initEmptyView() {
        // Tapping the empty view opens the home page through the home module found by ModulesMgr.
        requireView().findViewById<LinearLayout>(R.id.ll_empty).setOnClickListener {
            val service = ModulesMgr.get(IHomeModule::class.java)
            service.goHome(context!!)
        }
    }

}
