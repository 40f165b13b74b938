/*
 * Shows the user's recorded videos in a three-column grid and lets them play, multi-select and
 * delete them. Data loading waits for storage permission; once the view model's LiveData delivers
 * the full record list, it is kept in memory and handed to the adapter in pages of PAGE_SIZE as
 * the load-more footer asks. Selection state is kept in three places that must stay in step: the
 * flags on recordVideoList items, the flags on the adapter's items, and selectedList. Deletion
 * goes through a confirm dialog to the view model, and its callback trims both lists. Leaving by
 * the back arrow or the back key first tries to relaunch the game named by gamePkgName.
 */
package com.meta.gamerecord.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.google.gson.Gson
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.ext.gone
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.common.room.bean.RecordVideoEntity
import com.meta.common.utils.DisplayUtil
import com.meta.common.utils.OneClickUtil
import com.meta.gamerecord.MyRecordViewModel
import com.meta.gamerecord.R
import com.meta.gamerecord.adapter.MyRecordAdapter
import com.meta.p4n.trace.L
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamerecord.IGameRecordModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.rating.IRatingModule
import kotlin.jvm.JvmField
import core.router.api.launcher.ArouterHelper
import app.core.widget.loadmore.LoadMoreFooterView
import shared.common.record.RecordItem
import shared.common.record.event.RecordKind
import com.meta.location.helper.ResourceStrings
import com.meta.location.helper.RouterInjector

@Route(path = "/gamerecord/myrecord")
class MyRecordActivity : BaseKtActivity(), View.OnClickListener {

    /**
     * Assigned only inside initData, so it exists only after storage permission has been
     * confirmed.
     */
    private lateinit var mViewModel: MyRecordViewModel
    val gson: Gson by lazy {
        Gson()
    }

    private var loadMoreModule: BaseLoadMoreModule? = null
    private lateinit var mAdapter: MyRecordAdapter
    /**
     * The full list of every record from the last LiveData emission; the adapter shows only a
     * leading slice of it, in the same order.
     */
    private var recordVideoList: MutableList<RecordItem> = mutableListOf()
    /**
     * Holds the entities behind the selected items, and is counted for the "selected / total"
     * label and the delete dialog title.
     */
    private var selectedList: ArrayList<RecordVideoEntity> = ArrayList()
    private var inSelectMode: Boolean = false
    /**
     * True while the select-all text reads "select all", and false when every record is selected
     * and it reads "unselect all"; updateSelectAllButton recomputes it.
     */
    private var isSelectAllButton: Boolean = true
    /**
     * Start index in recordVideoList of the next page to append; after each change it is reset to
     * the adapter's item count.
     */
    private var videoNextPageIndex = 0

    @JvmField
    @Autowired(name = "gamePkgName")
    var gamePackageName: String? = null

    override fun getActName(): String {
        return "我的录屏Activity"
    }

    companion object {
        const val PERMISSION_REQUEST_STORAGE_CODE = 8010
        const val PAGE_SIZE = 20
    }

    /**
     * Only handles the storage request code; data is loaded only if write permission is held by
     * now, else the screen closes.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_STORAGE_CODE) {
            L.d("my_record", "请求存储权限")
            if (hasStoragePermission()) {
                initData()
            } else {
                finish()
            }
        }
    }

    override fun layoutId() = R.layout.activity_my_record

    /**
     * launchGameAndFinish already calls finish(), and super then performs the default back
     * handling as well.
     */
    override fun onBackPressed() {
        launchGameAndFinish()
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        // Null views and clicks that OneClickUtil.checkQuikClick flags for this id are ignored.
        // The branches below match the clicked view by identity against each toolbar view.
        if (null == v || OneClickUtil.checkQuikClick(v.id)) return
        if (v === findViewById<TextView>(R.id.tv_my_record_select)) {
            // Entering select mode refreshes the toolbars before the adapter switches its items to
            // checkbox mode.
            inSelectMode = true
            update()
            mAdapter.setEditMode(true)
        } else if (v === findViewById<TextView>(R.id.tv_my_record_back)) {
            inSelectMode = false
            update()
            mAdapter.setEditMode(false)
        } else if (v === findViewById<ImageView>(R.id.iv_my_record_back)) {
            launchGameAndFinish()
        } else if (v === findViewById<TextView>(R.id.tv_my_record_select_all)) {
            // The button's current meaning decides the action, and updateSelectAllButton then
            // flips the label from the new counts.
            if (isSelectAllButton) {
                selectAll()
            } else {
                deselectAll()
            }
            // 更新全选按钮状态
            updateSelectAllButton()
        } else if (v === findViewById<LinearLayout>(R.id.ll_my_record_delete)) {
            showDeleteDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Router injection fills gamePackageName from the launching intent before anything reads
        // it.
        ArouterHelper.getInstance().inject(this)
        RouterInjector.inject(this)
        initView()
        if (hasStoragePermission()) {
            L.d("my_record", "获取我的录屏数据")
            initData()
        } else {
            L.d("my_record", "去请求存储权限")
            // Requests read and write together. The outcome arrives in onRequestPermissionsResult,
            // which either loads data or closes the screen.
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), PERMISSION_REQUEST_STORAGE_CODE
            )
        }
    }

    private fun hasStoragePermission(): Boolean {
        // Before Android M, permissions are granted at install time, so only newer versions check
        // at runtime, and only the write permission is checked.
        val needWriteVerify = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        if (needWriteVerify) {
            val permission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        L.d("my_record", "有存储权限")
        return true
    }


    private fun initView() {
        // Asks the rating module not to show its rating prompt on this activity.
        ModulesMgr.get(IRatingModule::class.java).banRatingThisActivity(this::class.java.name)
        setupAdapter()
        findViewById<LinearLayout>(R.id.ll_my_record_delete).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_my_record_select_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_my_record_select).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_my_record_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_my_record_back).setOnClickListener(this)
        update()

    }

    private fun initData() {
        // The provider returns the same view model instance across configuration changes of this
        // activity.
        mViewModel = ViewModelProvider(this).get(MyRecordViewModel::class.java)
        mViewModel.bind(this)
        // Each emission replaces everything: select mode is reset, the selection is cleared, and
        // items are rebuilt unselected. A null or empty emission yields an empty grid.
        mViewModel.myRecordListLiveData.observe(this) {
            L.d("comm_info myRecordListLiveData", it?.size, it)
            inSelectMode = false
            isSelectAllButton = true
            selectedList.clear()
            recordVideoList = if (it.isNullOrEmpty()) {
                mutableListOf()
            } else {
                it.map { record ->
                    RecordItem(record, false)
                }.toMutableList()
            }
            // Only the first page goes to the adapter. For example, 45 records show items 0 to 19
            // and set videoNextPageIndex to 20.
            if (recordVideoList.size <= PAGE_SIZE) {
                mAdapter.replaceData(recordVideoList)
            } else {
                mAdapter.replaceData(
                    recordVideoList.subList(
                        0,
                        PAGE_SIZE
                    )
                )
            }
            videoNextPageIndex = mAdapter.data.size
            updateEmptyView()
        }
    }


    private fun hideDeleteButtonIfEmpty() {
        if (recordVideoList.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_my_record_delete).gone()
        }
    }

    /**
     * Appends the next slice, or tells the footer there is no more once everything is shown. With
     * 45 records and an index of 20, it adds items 20 to 39 (index becomes 40), then items 40 to
     * 44 (index becomes 45), and the next call ends loading.
     */
    private fun loadNextPage() {
        if (videoNextPageIndex >= recordVideoList.size) {
            loadMoreModule?.loadMoreEnd()
            return
        }
        if (recordVideoList.size <= videoNextPageIndex + PAGE_SIZE) {
            mAdapter.addData(recordVideoList.subList(videoNextPageIndex, recordVideoList.size))
        } else {
            mAdapter.addData(
                recordVideoList.subList(
                    videoNextPageIndex,
                    videoNextPageIndex + PAGE_SIZE
                )
            )
        }
        videoNextPageIndex = mAdapter.data.size
        loadMoreModule?.loadMoreComplete()
    }

    private fun setupAdapter() {
        // Cell width is the screen width minus 2 px for the gaps, split three ways. On a 1080 px
        // screen that is (1080 - 2) / 3 = 359.33, truncated to 359.
        val width = (DisplayUtil.getScreenWidth(this) - 1 * 2f) / 3
        mAdapter = MyRecordAdapter(ArrayList(), width.toInt())
        mAdapter.setEditMode(inSelectMode)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item =
                (adapter.getItem(position) as? RecordItem) ?: return@setOnItemClickListener
            if (null == view) {
                return@setOnItemClickListener
            }
            if (inSelectMode) {
                // In select mode, the row's current checkbox state decides whether the tap selects
                // or deselects.
                val cbItem = view.findViewById<CheckBox>(R.id.cb_my_record_item)
                if (cbItem.isChecked) {
                    deselectItem(item)
                } else {
                    selectItem(item)
                }
                updateSelectAllButton()
            } else { // play the video
                Analytics.kind(RecordKind.PLAY.kind()).send()
                // The record entity is passed to the player as a JSON string.
                ModulesMgr.get(IGameRecordModule::class.java).gotoMyRecordPlay(
                    this,
                    gson.toJson(item.record)
                )
            }
        }
        // The footer view is installed before the listener, and each load-more request pages
        // locally through loadNextPage rather than fetching anything.
        mAdapter.loadMoreModule?.loadMoreView = LoadMoreFooterView()
        loadMoreModule = mAdapter.loadMoreModule
        loadMoreModule?.setOnLoadMoreListener {
            loadNextPage()
        }
        findViewById<RecyclerView>(R.id.rv_my_record).let {
            it.layoutManager = GridLayoutManager(this, 3)
        }
        findViewById<RecyclerView>(R.id.rv_my_record).let {
            it.adapter = mAdapter
        }

    }

    /**
     * Toggles between the grid and the empty placeholder based on the adapter's items only, so an
     * empty adapter shows the placeholder even if recordVideoList still holds records.
     */
    private fun updateEmptyView() {
        hideDeleteButtonIfEmpty()
        if (mAdapter.data.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_my_record).gone()
            findViewById<FrameLayout>(R.id.fl_my_record_empty_view).visible()
        } else {
            findViewById<RecyclerView>(R.id.rv_my_record).visible()
            findViewById<FrameLayout>(R.id.fl_my_record_empty_view).gone()
        }
    }

    /**
     * The adapter position is also used as the index into recordVideoList. This relies on the
     * adapter's data being a prefix of recordVideoList in the same order.
     */
    private fun deselectItem(item: RecordItem) {
        selectedList.remove(item.record)
        val index = mAdapter.getItemPosition(item)
        recordVideoList[index].isSelected = false
        mAdapter.getItem(index)?.isSelected = false
        // The "select" payload lets the adapter do a partial rebind of just the checkbox.
        mAdapter.notifyItemChanged(index, "select")

        updateSelectedRatio()
    }

    private fun selectItem(item: RecordItem) {
        selectedList.add(item.record)
        val index = mAdapter.getItemPosition(item)
        recordVideoList[index].isSelected = true
        mAdapter.getItem(index)?.isSelected = true
        mAdapter.notifyItemChanged(index, "select")

        updateSelectedRatio()
    }

    private fun updateSelectedRatio() {
        // The total is the size of the full list, not just the loaded pages. For example, 3
        // selected with 20 shown out of 45 reads 3 against 45.
        findViewById<TextView>(R.id.tv_selected_ratio).text =
            getString(R.string.button_selected_ratio, selectedList.size, recordVideoList.size)
    }

    /**
     * Switches the header and the bottom toolbar between browse mode and select mode; in select
     * mode it also refreshes the ratio and the select-all label.
     */
    private fun update() {
        if (!inSelectMode) {
            findViewById<TextView>(R.id.tv_my_record_select_all).gone()
            findViewById<TextView>(R.id.tv_my_record_select).visible()
            findViewById<TextView>(R.id.tv_my_record_back).gone()
            findViewById<ImageView>(R.id.iv_my_record_back).visible()
            findViewById<RelativeLayout>(R.id.rl_my_record_bottom_toolbar).gone()
        } else {
            findViewById<RelativeLayout>(R.id.rl_my_record_bottom_toolbar).visible()
            updateSelectedRatio()
            updateSelectAllButton()
            findViewById<TextView>(R.id.tv_my_record_select_all).visible()
            findViewById<TextView>(R.id.tv_my_record_select).gone()
            findViewById<TextView>(R.id.tv_my_record_back).visible()
            findViewById<ImageView>(R.id.iv_my_record_back).gone()
        }
    }

    private fun deselectAll() {
        if (selectedList.size == 0) {
            return
        }
        recordVideoList.forEach {
            it.isSelected = false
        }

        mAdapter.data.forEach {
            it.isSelected = false
        }
        mAdapter.notifyItemRangeChanged(0, mAdapter.data.size, "select")
        selectedList.clear()

        updateSelectedRatio()
    }

    private fun selectAll() {
        // An empty list counts as fully selected (0 == 0), so nothing happens. Otherwise, records
        // not yet paged in are selected too.
        if (selectedList.size == recordVideoList.size) {
            return
        }
        recordVideoList.forEach {
            it.isSelected = true
        }
        mAdapter.data.forEach {
            it.isSelected = true
        }
        mAdapter.notifyItemRangeChanged(0, mAdapter.data.size, "select")
        selectedList.clear()
        // Rebuilt from the full list so it never holds duplicates, even if some items were already
        // selected.
        selectedList.addAll(recordVideoList.map { it.record })


        updateSelectedRatio()
    }

    private fun updateSelectAllButton() {
        // Shows "select all" whenever the list is empty or not every record is selected.
        isSelectAllButton =
            recordVideoList.isEmpty() || recordVideoList.size != selectedList.size
        val selectAllTextView = findViewById<TextView>(R.id.tv_my_record_select_all)
        if (isSelectAllButton) {
            selectAllTextView.text = ResourceStrings.getString(R.string.button_select_all)
        } else {
            selectAllTextView.text = ResourceStrings.getString(R.string.button_unselect_all)
        }
    }

    private fun showDeleteDialog() {
        // Exactly one selected item gets the singular title; any other count, including zero, uses
        // the plural title with the count.
        val dialogTitle = if (selectedList.size == 1) {
            getString(R.string.title_delete_single)
        } else {
            getString(R.string.title_delete_mutiple, selectedList.size)
        }
        SimpleDialogFragment
            .builder().layout(R.layout.dialog_delete_my_record)
            .text(R.id.tv_delete_record_num, dialogTitle)
            .cancelable(true)
            .cancelOnTouchOutside(true)
            .dismissClick(R.id.tv_cancel_delete)
            .click(R.id.tv_confirm_delete) {
                deleteSelectedVideos()
            }
            .show(this)
    }

    private fun launchGameAndFinish() {
        // The game is relaunched only when a non-blank package name came in through routing. The
        // activity finishes in either case.
        gamePackageName?.let {
            if (it.isNotBlank()) {
                ModulesMgr.get(IPlayModule::class.java).launchApp(
                    this,
                    it, ResIdBean.newInstance(), true
                )
            }
        }
        finish()
    }

    private fun deleteSelectedVideos() {
        // The callback identifies what to remove by the isSelected flags on recordVideoList, not
        // by selectedList.
        mViewModel.deleteRecords(selectedList) {
            val collection = recordVideoList.filter { it.isSelected }
            // Removed from the adapter first so the next page index can be reset to the remaining
            // shown count before the full list shrinks.
            mAdapter.data.removeAll(collection)
            mAdapter.notifyDataSetChanged()
            videoNextPageIndex = mAdapter.data.size
            recordVideoList.removeAll(collection)
            selectedList.clear()
            updateSelectedRatio()
            // If every shown item was deleted but records remain, one page is pulled in. For
            // example, deleting the 20 shown of 45 leaves 25 with an index of 0, so items 0 to 19
            // are added.
            if (mAdapter.data.isEmpty()) {
                loadNextPage()
            }
            updateEmptyView()
            updateSelectAllButton()
        }
    }
}
