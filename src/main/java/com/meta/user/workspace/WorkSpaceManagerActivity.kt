/*
 * Shows the apps held in workspace storage in a list, lets the user tick items, sort them through
 * a popup dialog and delete the selection after a confirm dialog. onCreate wires the adapter and
 * LiveData observers in initView, builds the dialog in initSortDialog, sets click handlers in
 * initClickListeners, then asks WorkSpaceViewModel for the list. The activity owns mItems, which
 * the adapter renders and which is passed back to the view model for stats, select-all, sorting
 * and deletion. Results return through LiveData observers that refresh the count, the select-all
 * label and the delete button. initView must run before the other init steps, since they use the
 * adapter and view model it creates.
 */
package com.meta.user.workspace

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.user.R
import com.meta.user.workspace.adapter.WorkSpaceManagerAdapter
import com.meta.user.workspace.bean.AppMessageBean
import com.meta.user.workspace.viewmodle.WorkSpaceViewModel
import app.clean.DeleteClickListener
import app.clean.DeleteDialog
import app.space.installed.ItemState
import app.core.analytics.event.AnalyticsEvent.AnalyticsEventIds
import app.core.util.format.FileSizeFormatter
import com.meta.location.helper.RouterInjector
import com.meta.location.helper.StoragePaths
import video.feed.listener.item.ItemStatusListener

/**
 * 空间管理页面
 */
@Route(name = "空间管理页面", path = "/workspace/workspaceActvity")
class WorkSpaceManagerActivity : BaseKtActivity(), ItemStatusListener, DeleteClickListener {

    /**
     * Single list instance shared with the adapter; setAppList refills it in place so the adapter
     * keeps the same reference.
     */
    private val mItems = arrayListOf<AppMessageBean>()
    /**
     * Latest stats for the delete button. state is shown as the selected count and sent as
     * "amount"; expiresAt is formatted by FileSizeFormatter and gates the delete dialog when above
     * 0.
     */
    var cleanSizeBean: ItemState = ItemState()

    /**
     * Toggled by the select-all button, but deletableLiveData can overwrite it with the view
     * model's value.
     */
    var isSelectDeleteAll: Boolean = false
    private var pendingRefresh: Boolean = false
    //数据源适配器
    private lateinit var workSpaceAdapter: WorkSpaceManagerAdapter
    // viewModel
    private lateinit var viewModel: WorkSpaceViewModel
    //弹窗相关
    private lateinit var rbDesUseTime: RadioButton
    private lateinit var rbUseTime: RadioButton
    private lateinit var rbDownTime: RadioButton
    private lateinit var rbSize: RadioButton
    /**
     * Direction sent with sort type 1. rbDesUseTime sets it true and rbUseTime sets it false.
     */
    private var isDesUseTime: Boolean = false
    /**
     * Starts true and each download-time tap flips it, so the first tap sends false. Other sort
     * choices reset it to true, so the next download-time tap sends false again.
     */
    private var isDownTimeDesc: Boolean = true
    /**
     * Starts false and each size tap flips it, so the first tap sends true. Other sort choices
     * reset it to false.
     */
    private var isSizeDesc: Boolean = false
    /**
     * Built in initSortDialog, shown by tv_sort, and dismissed after each sort choice and in
     * onStop.
     */
    private lateinit var dialog: Dialog

    override fun getActName(): String {
        return "空间管理Actvity"
    }

    override fun layoutId(): Int {
        return R.layout.activity_workspace_manager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RouterInjector.inject(this)

        initView()
        initSortDialog()
        initClickListeners()
        // The result arrives through the listLiveData observer, which also hides the loading view.
        viewModel.fetchMyGames(true)
    }

    fun initView() {
        // Loading stays visible until listLiveData first emits.
        findViewById<LinearLayout>(R.id.ll_loading)?.visibility = View.VISIBLE;
        // Static registration so the delete dialog can call deleteClick here. onDestroy clears it.
        DeleteDialog.itemClickCallBack = this;
        // Passes mItems by reference, so changes to mItems reach the adapter after
        // notifyDataSetChanged.
        workSpaceAdapter = WorkSpaceManagerAdapter(R.layout.list_item_app_space, this, mItems)
        findViewById<RecyclerView>(R.id.rl_appSapce).adapter = workSpaceAdapter

        viewModel = ViewModelProvider(this).get(WorkSpaceViewModel::class.java)
        viewModel.listLiveData.observe(this, Observer {
            setAppList(it)
            findViewById<LinearLayout>(R.id.ll_loading)?.visibility = View.GONE;
        })

        viewModel.statsLiveData.observe(this, Observer {
            // Every stats emission replaces cleanSizeBean and redraws the delete button.
            updateDeleteButton(it)
        })

        viewModel.deletableLiveData.observe(this, Observer {
            isSelectDeleteAll = it
            updateSelectAllText()
        })

        viewModel.messageLiveData.observe(this, Observer { })
    }

    /**
     * Adapter callback, reached through itemCallback set in initClickListeners. pos must be a
     * valid index into mItems. The flags are stored on that item, then stats are recomputed over
     * the whole list.
     */
    override fun itemStatusClick(
        pos: Int,
        isSelectAPK: Boolean,
        isSelectUserData: Boolean,
        isAllSelect: Boolean
    ) {
        // enabled stores the user-data choice and isSelected stores the APK choice.
        mItems[pos].enabled = isSelectUserData
        mItems[pos].isSelected = isSelectAPK
        mItems[pos].setAllSelect(isAllSelect)
        viewModel.computeStats(mItems)
    }

    /**
     * Shows loading and logs sizes in whole megabytes by integer division (52,428,800 bytes gives
     * 50). Then the whole mItems list goes to deleteAppMessages. In this class, only the next
     * listLiveData emission hides loading again.
     */
    override fun deleteClick(bean: ItemState) {
        findViewById<LinearLayout>(R.id.ll_loading)?.visibility = View.VISIBLE;
        Analytics.kind(AnalyticsEventIds.spaceDeleteConfirm())
            .put("game_free_memory", cleanSizeBean.expiresAt / 1024 / 1024)
            .put("game_total_memory", StoragePaths.totalMemory() / 1024 / 1024)
            .put("amount", cleanSizeBean.state)
            .put("order", viewModel.sortType)
            .send()
        viewModel.deleteAppMessages(mItems)
    }

    fun updateSelectAllText() {
        if (isSelectDeleteAll) {
            findViewById<TextView>(R.id.tv_allSelect).text = getString(R.string.delete_game_cancle)
        } else {
            findViewById<TextView>(R.id.tv_allSelect).text = getString(R.string.select_all)
        }
    }

    /**
     * Both use-time buttons send sort type 1 and differ only in direction. Size sends 2 and
     * download time sends 3. adapter.selectedPosition mirrors the type. The analytics "order"
     * values (4, 2, 3, 1) are separate from the type.
     */
    fun 初始化排序点击事件() {
        //使用时间排序
        rbDesUseTime.setOnClickListener {
            isDesUseTime = true
            //其他二选一变false 其他降序初始化为true
            isDownTimeDesc = true
            isSizeDesc = false

            // The other buttons are unchecked here so that only the tapped one shows as checked.
            rbUseTime.isChecked = false
            rbSize.isChecked = false
            rbDownTime.isChecked = false

            findViewById<TextView>(R.id.tv_sort).text = rbDesUseTime.text

            viewModel.changeSort(1, isDesUseTime)
            workSpaceAdapter.selectedPosition = 1
            Analytics.kind(AnalyticsEventIds.spaceSortSelect())
                .put("order", 4)
                .send()
            dialog.dismiss()
        }
        rbSize.setOnClickListener {
            // Toggled before use, so repeated size taps alternate the direction.
            isSizeDesc = !isSizeDesc
            //其他二选一变false 其他降序初始化为true
            rbDesUseTime.isChecked = false
            isDownTimeDesc = true
            isDesUseTime = false

            rbDownTime.isChecked = false
            rbUseTime.isChecked = false

            findViewById<TextView>(R.id.tv_sort).text = rbSize.text
            viewModel.changeSort(2, isSizeDesc)
            workSpaceAdapter.selectedPosition = 2
            Analytics.kind(AnalyticsEventIds.spaceSortSelect())
                .put("order", 2)
                .send()
            dialog.dismiss()
        }
        rbDownTime.setOnClickListener {
            isDownTimeDesc = !isDownTimeDesc
            isSizeDesc = false
            isDesUseTime = false

            rbDesUseTime.isChecked = false
            rbSize.isChecked = false
            rbUseTime.isChecked = false

            findViewById<TextView>(R.id.tv_sort).text = rbDownTime.text
            viewModel.changeSort(3, isDownTimeDesc)
            workSpaceAdapter.selectedPosition = 3
            Analytics.kind(AnalyticsEventIds.spaceSortSelect())
                .put("order", 3)
                .send()
            dialog.dismiss()
        }
        // Same sort type as rbDesUseTime, with the direction forced to false.
        rbUseTime.setOnClickListener {
            isDesUseTime = false
            isDownTimeDesc = true
            isSizeDesc = false
            rbDesUseTime.isChecked = false
            rbSize.isChecked = false
            rbDownTime.isChecked = false

            findViewById<TextView>(R.id.tv_sort).text = rbUseTime.text
            viewModel.changeSort(1, isDesUseTime)
            workSpaceAdapter.selectedPosition = 1
            Analytics.kind(AnalyticsEventIds.spaceSortSelect())
                .put("order", 1)
                .send()
            dialog.dismiss()
        }
    }

    /**
     * Must run after initView, because the sort handlers it attaches use viewModel and
     * workSpaceAdapter.
     */
    fun initSortDialog() {
        dialog = Dialog(this, R.style.commonDialogs);
        val mView = LayoutInflater.from(this).inflate(R.layout.dialog_sort_type, null)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(mView)
        //初始化弹窗控件
        rbSize = dialog.findViewById(R.id.rb_appSize)
        rbUseTime = dialog.findViewById(R.id.rb_useTime)
        rbDownTime = dialog.findViewById(R.id.rb_downloadTime)
        rbDesUseTime = dialog.findViewById(R.id.rb_DesUseTime)

        //获取要定位的view 设置弹窗layou

        val window = dialog.window
        val wl = window!!.attributes
        // Status bar height is read from the platform dimen resource. It is subtracted below
        // because the dialog's y offset does not include it.
        val statusBarHeight = Resources.getSystem().getDimensionPixelSize(
            Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
        )
        val location = IntArray(2)
        // Posted so rl_count has been laid out and its position and height are real. Example: top
        // 200, height 120 and status bar 60 give y = 260. With TOP gravity, the dialog then opens
        // right under rl_count.
        findViewById<RelativeLayout>(R.id.rl_count).post(object : Runnable {
            override fun run() {
                findViewById<RelativeLayout>(R.id.rl_count).getLocationInWindow(location)
                wl.y =
                    location[1] + findViewById<RelativeLayout>(R.id.rl_count).height - statusBarHeight
                wl.gravity = Gravity.TOP;
                wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The attributes object is a copy, so it must be assigned back to take effect.
                window.attributes = wl
            }

        })
        // Runs after the four radio buttons are found, since the handlers use all of them.
        初始化排序点击事件()
    }

    fun initClickListeners() {
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // Deletion opens only when there are items and the selected size is positive.
            if (mItems.size != 0 && cleanSizeBean.expiresAt > 0) {
                DeleteDialog.showDeleteDialog(this, cleanSizeBean, false);
                Analytics.kind(AnalyticsEventIds.spaceDeleteClick())
                    .send()
            }
        }
        // Without this, item checkbox changes never reach itemStatusClick.
        workSpaceAdapter.itemCallback = this
        findViewById<TextView>(R.id.tv_sort).setOnClickListener {
            dialog.show()
            Analytics.kind(AnalyticsEventIds.spaceSortClick())
                .send()
        }
        findViewById<TextView>(R.id.tv_allSelect).setOnClickListener {
            if (mItems.isEmpty()) return@setOnClickListener
            isSelectDeleteAll = !isSelectDeleteAll;
            // The view model applies the new flag to every item. Stats and the label come back
            // through LiveData.
            viewModel.updateEditState(mItems, isSelectDeleteAll)
            Analytics.kind(AnalyticsEventIds.spaceSelectAllClick())
                .send()
        }
    }

    fun setAppList(items: ArrayList<AppMessageBean>) {
        findViewById<TextView>(R.id.tv_appCount).text =
            String.format(getString(R.string.all_app_num), items.size)
        // With an empty list, select-all and the delete button are reset to a default ItemState,
        // because no stats would otherwise arrive.
        if (items.isEmpty()) {
            isSelectDeleteAll = false
            updateSelectAllText()
            updateDeleteButton(ItemState())
        }
        // Clear plus addAll keeps the adapter's list reference valid.
        mItems.clear()
        mItems.addAll(items)
        workSpaceAdapter.notifyDataSetChanged()
    }

    fun updateDeleteButton(value: ItemState) {
        cleanSizeBean = value
        // A count of 0 gives the gray button with the plain label. Otherwise the orange button
        // shows the count and formatted size.
        if (cleanSizeBean.state == 0) {
            findViewById<TextView>(R.id.tv_delete).text = getString(R.string.remove)
            findViewById<TextView>(R.id.tv_delete).setBackgroundResource(R.drawable.shape_corner_gray_20)
        } else {
            findViewById<TextView>(R.id.tv_delete).text = getString(R.string.remove)
            findViewById<TextView>(R.id.tv_delete).setBackgroundResource(R.drawable.shape_corner_orange_20)
            findViewById<TextView>(R.id.tv_delete).text = String.format(
                getString(R.string.remove_num), cleanSizeBean.state,
                FileSizeFormatter.format(cleanSizeBean.expiresAt)
            )
        }


    }

    override fun onStop() {
        super.onStop()
        dialog.dismiss()
    }

    override fun onDestroy() {
        // Clears the static field only if it still points at this instance, so a registration made
        // by another instance stays.
        if (DeleteDialog.itemClickCallBack === this) {
            DeleteDialog.itemClickCallBack = null
        }
        super.onDestroy()
    }
}
