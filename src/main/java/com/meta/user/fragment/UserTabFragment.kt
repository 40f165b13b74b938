/*
 * Builds the user tab screen: a collapsing header with avatar and name, a two-page pager holding
 * the game and collection child fragments, entry buttons and a full-screen loading dialog.
 * initView registers on EventBus, wires the tab switcher, pager, view model, click listeners and
 * dialog, and has to run before initData, which reads viewModel and fills in the header, the
 * liveness entry and the collection count. The child fragments and the tab widget call back
 * through setCount, setType, setEnabled and notifyIndex. Login and user-update events refresh the
 * header, and onDestroyView unregisters from EventBus.
 */
package com.meta.user.fragment

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import app.shared.ui.tab.IBaseTab
import app.core.util.format.FileSizeFormatter
import com.meta.location.helper.ResourceStrings
import app.space.control.ClickEvents as LivenessEvents
import app.space.control.PortraitEvents
import app.space.control.SpaceControlKeys
import com.app.feature.contract.UserTabCallback
import com.app.feature.contract.UserTabView
import app.core.analytics.event.AnalyticsEvent
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtFragment
import com.meta.common.ext.gone
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.visible
import com.meta.lock.controller.LockController
import com.meta.p4n.trace.L
import com.meta.pojos.event.LoginResultEvent
import com.meta.pojos.event.UserUpdateEvent
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.interfaces.business.gamebridge.IGameBridgeModule
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.func.kf.IKFModule
import com.meta.user.R
import com.meta.user.fragment.bean.UserActiveUrlBean
import com.meta.user.fragment.mycollection.UserCollectionFragment
import com.meta.user.fragment.mygame.UserGameFragment
import com.meta.user.util.OldVisionDiffUtil
import com.meta.widget.CommonPagerAdapter
import kotlinx.android.synthetic.main.fragment_user_tab_new.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import kotlin.math.abs

class UserTabFragment : BaseKtFragment(), UserTabView, UserTabCallback, IBaseTab {

    /**
     * Created in initLoadingDialog, so showLoading, dismissLoading and setEnabled throw if they
     * are called before initView.
     */
    lateinit var dialog: Dialog
    /**
     * Stays empty until loadLivenessLockInfo finds a hit with a non-empty url. The liveness click
     * only navigates while it is non-empty.
     */
    private var activeUrl = ""
    /**
     * List order fixes the pager positions: 0 is games and 1 is collection. Both are built with
     * this fragment as their callback when the fragment is constructed.
     */
    private val fragments = listOf<BaseKtFragment>(
        UserGameFragment.FACTORY.newInstance(this),
        UserCollectionFragment.newInstance(this)
    )
    private lateinit var viewModel: UserTabViewModel

    /**
     * Pairs with the register call in initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Failed logins leave the header as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginResultEvent) {
        if (loginEvent.isLoginSuccess) {
            refreshUserInfo()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        OldVisionDiffUtil.diff()
    }

    /**
     * If the user is not logged in, nothing is changed. A guest gets the default avatar and a
     * login prompt. A full user gets the name and icon of currentUser, and null is passed through
     * when there is no current user.
     */
    private fun refreshUserInfo() {
        val module = ModulesMgr.get(ILoginModule::class.java)
        if (module.isLogin) {
            if (module.isGuestLogin) {
                img_user.setImageResource(R.drawable.user_icon_head_defult)
                tv_userName.text = ResourceStrings.getString(R.string.click_login)
            } else {
                val user = module.currentUser
                tv_userName.text = user?.userName
                img_user.loadImage(user?.userIcon, R.drawable.user_icon_head_defult)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_user_tab_new

    override fun setupViewPager() {
        // Skips setup while the host activity is missing or closing, because the adapter needs
        // childFragmentManager.
        if (activity == null || activity!!.isFinishing) {
            return
        }
        // Swiping is off, so in this code the page changes only through notifyIndex.
        user_tab_view_pager.setCanScroll(false)
        user_tab_view_pager.adapter = CommonPagerAdapter(childFragmentManager, fragments)
    }

    /**
     * Builds a full-screen loading dialog that an outside touch cannot dismiss. window!! assumes
     * the dialog has a window.
     */
    private fun initLoadingDialog() {
        dialog = Dialog(getFragmentContext(), R.style.commonDialogs)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_game, null)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        val params = window!!.attributes
        params.gravity = Gravity.CENTER
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

    /**
     * With at least one game, the header scrolls and collapses. With 0, the flags are cleared so
     * the header stays fixed. The layout params are assigned back so that the change takes effect.
     */
    override fun setCount(number: Int) {
        val mAppBarChildAt: View = appbar.getChildAt(0)
        val appBarLayoutParams: AppBarLayout.LayoutParams = mAppBarChildAt.layoutParams as AppBarLayout.LayoutParams
        if (number > 0) {
            appBarLayoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            mAppBarChildAt.layoutParams = appBarLayoutParams
        } else {
            appBarLayoutParams.scrollFlags = 0
            mAppBarChildAt.layoutParams = appBarLayoutParams
        }
        tab_user.setGameCount(number)
    }

    private fun initClickListeners() {
        rl_cleanSize.setOnAntiViolenceClickListener {
            ARouter.getInstance().build("/workspace/workspaceActvity").navigation(context)
            Analytics.kind(AnalyticsEvent.workspaceEntry()).send()
        }
        rl_logion.setOnAntiViolenceClickListener { onUserInfoClick() }
        img_userMenu.setOnAntiViolenceClickListener {
            ARouter.getInstance().build("/setting/settings").navigation(context)
            Analytics.kind(AnalyticsEvent.settingsEntry()).send()
        }
        // The customer service button is shown and wired only when the module reports it as
        // available.
        if (ModulesMgr.get(IKFModule::class.java).isCustomerServiceAvailable) {
            img_userService.visible()
            img_userService.setOnAntiViolenceClickListener {
                ModulesMgr.get(IKFModule::class.java).startCustomerService(requireActivity(), JSONObject())
                Analytics.kind(AnalyticsEvent.customerServiceEntry()).send()
            }
        } else {
            img_userService.gone()
        }
        img_user.setOnAntiViolenceClickListener { onUserInfoClick() }
        title.setOnAntiViolenceClickListener { onUserInfoClick() }
        // The click event is sent even when there is no url to open.
        ll_liveness.setOnAntiViolenceClickListener {
            if (!TextUtils.isEmpty(activeUrl)) {
                ModulesMgr.get(IGameBridgeModule::class.java).goLiveness(getFragmentContext(), 0, null, activeUrl)
            }
            Analytics.kind(LivenessEvents.liveClickEvent).send()
        }

        // Fade the top background and the title in as the header collapses
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Offset 0 means the header is fully expanded: the top background and the title
                // become transparent. The title text is copied on every call, so it follows name
                // changes.
                if (verticalOffset == 0) {
                    title.text = tv_userName.text
                    view_userTop.background.mutate().alpha = 0
                    title.setTextColor(Color.argb(0, 255, 255, 255))
                    return
                }
                // Fully collapsed gives an opaque background and an opaque title.
                if (abs(verticalOffset) >= appbar.totalScrollRange) {
                    title.text = tv_userName.text
                    title.setTextColor(Color.argb(255, 255, 255, 255))
                    view_userTop.background.mutate().alpha = 255
                } else {
                    title.text = tv_userName.text
                    // Alpha grows linearly with the scroll. For example, offset -50 with a range
                    // of 200 gives 50/200*255 = 63.75, which truncates to 63.
                    val alpha = (abs(verticalOffset).toFloat() / (appbar.totalScrollRange) * 255).toInt()
                    view_userTop.background.mutate().alpha = alpha
                    title.setTextColor(Color.argb(alpha, 255, 255, 255))
                }
            }
        })
    }

    /**
     * Guests and logged-out users go to phone login with source 2. Logged-in users open their own
     * community home page, passing their uuid twice. userInfoEntry is sent in every case once the
     * fragment is added.
     */
    private fun onUserInfoClick() {
        if (!isAdded) {
            return
        }
        val module = ModulesMgr.get(ILoginModule::class.java)
        if (module.isLogin) {
            if (module.isGuestLogin) {
                module.loginByPhone(activity!!, source = 2)
            } else {
                val uuid: String = ModulesMgr.get(ILoginModule::class.java).currentUserUUID
                activity?.let {
                    ModulesMgr.get(ICommunityModule::class.java).gotoHomePage(
                        it, uuid, uuid, "3"
                    )
                }
                Analytics.kind(PortraitEvents.portraitClickEvent).put("source", 8).send()
            }
        } else {
            module.loginByPhone(activity!!, source = 2)
        }

        Analytics.kind(AnalyticsEvent.userInfoEntry()).send()
    }

    /**
     * Forwards the collection count to the tab widget.
     */
    override fun setType(gameTypeCount: Int) {
        tab_user.setCollectionCount(gameTypeCount)
    }

    override fun initView(root: View) {
        EventBus.getDefault().register(this)
        tab_user.setOnTabSwitchListener(this)
        setupViewPager()
        // Has to be assigned before initData uses viewModel.
        viewModel = ViewModelProvider(this)[UserTabViewModel::class.java]
        initClickListeners()
        initLoadingDialog()
        // The workspace entry and img_bg appear together, while img_bg_workspace takes their place
        // when the manager is disabled.
        if (SpaceControlKeys.isWorkspaceManagerEnabled()) {
            rl_cleanSize.visibility = View.VISIBLE
            img_bg_workspace.visibility = View.GONE
            img_bg.visibility = View.VISIBLE
        } else {
            rl_cleanSize.visibility = View.GONE
            img_bg_workspace.visibility = View.VISIBLE
            img_bg.visibility = View.GONE
        }
    }

    /**
     * The observer is attached before loadCollectionCount so that the first value it emits is
     * shown. If collectionCount is null, no observer is attached.
     */
    override fun initData() {
        ModulesMgr.get(ICommunityModule::class.java).initEnterHomePageToggle()
        refreshUserInfo()
        loadLivenessLockInfo()
        viewModel.collectionCount?.observe(this) {
            tv_collectionCount.text = it.toString()
        }
        viewModel.loadCollectionCount()
    }

    override fun isLazyLoadEnabled(): Boolean = true

    override fun getPageName(): String = "userTabFragment"

    fun dismissLoading() {
        dialog.dismiss()
    }

    fun showLoading() {
        dialog.show()
    }

    /**
     * Ignores positions outside the list. Only children that implement IBaseTab are refreshed.
     */
    override fun refreshCurrentTab() {
        val position = user_tab_view_pager.currentItem
        if (position in 0..fragments.lastIndex) {
            val fragment = fragments[position]
            if (fragment is IBaseTab) {
                fragment.refreshCurrentTab()
            }
        }
    }

    /**
     * The entry is shown only when isHit is 1 and params parse into a bean with a non-empty url. A
     * missing record, a parse exception or an empty url all hide it. activeUrl is not cleared when
     * the entry is hidden.
     */
    private fun loadLivenessLockInfo() {
        LockController.getLockInfoByKey("key_lock_user_active") {
            L.d("userActive", it)
            val isShow = it?.isHit ?: 0
            val params = try {
                Gson().fromJson(it?.params, UserActiveUrlBean::class.java)
            } catch (e: Exception) {
                null
            }
            if (isShow == 1 && params != null && !TextUtils.isEmpty(params.url)) {
                activeUrl = params.url!!
                setUserActiveView(true)
            } else {
                setUserActiveView(false)
            }
        }
    }

    /**
     * Switches to the main thread, since the lock callback's thread is not fixed here.
     */
    private fun setUserActiveView(isShow: Boolean) {
        launch(Dispatchers.Main) {
            if (isShow) {
                ll_liveness.visibility = View.VISIBLE
            } else {
                ll_liveness.visibility = View.GONE
            }
        }
    }

    /**
     * false shows the blocking loading dialog and true dismisses it.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            dismissLoading()
        } else {
            showLoading()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refreshEvent: UserUpdateEvent) {
        refreshUserInfo()
    }

    /**
     * A size of 0 clears the label. Any other value is formatted by FileSizeFormatter and put into
     * the clean_space_size string.
     */
    override fun setTimestamp(size: Long) {
        if (size == 0L) {
            tv_cleanSize.text = ""
        } else {
            tv_cleanSize.text = ResourceStrings.getString(R.string.clean_space_size, FileSizeFormatter.format(size))
        }

    }

    /**
     * Moves the pager to the given index. This is the only place in this class that changes the
     * page.
     */
    override fun notifyIndex(index: Int) {
        user_tab_view_pager.currentItem = index
    }
}
