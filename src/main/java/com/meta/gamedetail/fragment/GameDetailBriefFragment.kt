/*
 * Builds the brief tab of a game detail screen from one MetaAppInfo: a description that collapses
 * to four lines, a cover image strip, a list of pinned information items, voucher and gift pack
 * counters, an older gift code list, a share grid and a one-time pinned popup. newInstance stores
 * the arguments, parseArguments reads them and starts observing gifts, and initView creates the
 * adapters and click handlers. updateView then fills every section for a given MetaAppInfo.
 * Exposure reporting for the information list uses shared state: needsScrollUpdate, visibleRange
 * and lastExposedRange. This state only becomes active after the list has been bound and its first
 * exposure report has run. youthLimited is fixed when the fragment is created and, while true,
 * turns off the web tab setup, the question entry and the description toggle.
 */
package com.meta.gamedetail.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.meta.analytics.Analytics
import com.meta.common.base.LibApp
import com.meta.common.dialog.BaseStyledDialogFragment
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.ext.gone
import com.meta.common.ext.set
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.setViewHeight
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.common.utils.DateUtils
import com.meta.common.utils.DisplayUtil
import com.meta.common.utils.ToastUtil
import com.meta.gamedetail.R
import com.meta.gamedetail.bean.GiftBean
import com.meta.gamedetail.helper.ShareHelper
import com.meta.gamedetail.intermodal.viewmodel.GiftPackViewModel
import com.meta.gamedetail.intermodal.viewmodel.VoucherViewModel
import com.meta.gamedetail.mv.GameDetailCompatActivity
import com.meta.gamedetail.mv.adapter.GameBriefInfoItemBinder
import com.meta.gamedetail.mv.adapter.GameDetailImageCoverItemBinder
import com.meta.gamedetail.mv.adapter.GameGiftAdapter
import com.meta.p4n.trace.L
import com.meta.pojos.GameInfoBean
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.home.IStudyModule
import com.meta.router.interfaces.business.main.IMainModule
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import com.meta.router.interfaces.func.web.IWebModule
import com.meta.share.adapter.SharePlatformAdapter
import com.meta.share.bean.SharePlatformBean
import com.meta.share.bean.SharePlatformConfig
import com.meta.share.utils.ShareParamsRequest
import com.meta.widget.RoundImageView2
import com.meta.widget.recyclerview.multitype.MetaMultiTypeAdapter
import core.app.analytics.event.detail.AnalyticsEventIds
import base.core.feature.kit.AnalyticsPage
import game.detail.cover.CoverHeaderItem
import game.detail.cover.CoverItem
import game.detail.cover.GameDetailCoverItem
import core.app.detail.event.GiftBoxClickedEvent
import core.common.feature.event.PinnedPopupEvent
import core.app.detail.reward.PendingRewards
import core.app.detail.reward.stats.VoucherGiftEvents
import app.core.detail.common.FeatureFlags
import core.app.detail.support.GameDetailEvents
import com.base.core.image.ImageLoader
import app.shared.ext.visibleGroup
import kotlinx.android.synthetic.main.fragment_game_detail_brief.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.ceil

/**
 * Adds the brief-tab sections on top of GameDetailTabWebFragment and calls the parent's initView
 * and updateView only when youthLimited is false.
 */
class GameDetailBriefFragment : GameDetailTabWebFragment() {
    /**
     * Full and collapsed pixel heights of the description, measured by updateDescLayout. Both stay
     * 0 until the text has been laid out once.
     */
    private var descExpandHeight = 0
    private var descContractHeight = 0
    /**
     * Evaluated once when the fragment object is constructed. It is true when study mode is on or
     * the youth limit is open, and a later change to either is not picked up by this instance.
     */
    private val youthLimited = ModulesMgr.get(IStudyModule::class.java).isStudyModel() ||
            getImpl(IYouthsLimitApi::class.java).isLimitOpened()
    private lateinit var coverAdapter: MetaMultiTypeAdapter
    private lateinit var gameInfoAdapter: MetaMultiTypeAdapter
    private lateinit var gameBriefInfoItemBinder: GameBriefInfoItemBinder
    /**
     * Backing list of coverAdapter. It is cleared and refilled in place and followed by
     * notifyDataSetChanged, and the cover click handler reads it to collect every image URL.
     */
    private val coverItems: ArrayList<Any> = ArrayList()
    /**
     * Becomes true only after reportGameInfoExposure has run. Until then, scroll callbacks and
     * onResume skip all exposure work.
     */
    private var needsScrollUpdate = false
    /**
     * Set just before the pinned dialog is shown, so each fragment instance shows that dialog at
     * most once.
     */
    private var popupShown: Boolean = false
    private val gameInfos = ArrayList<GameInfoBean>()
    private lateinit var giftPacklViewModel: GiftPackViewModel
    private lateinit var voucherViewModel: VoucherViewModel
    private var questionUrl = ""
    /**
     * Read once at construction. When true, the older gift list is never shown, and the voucher
     * and gift pack sections are bound and refreshed on resume instead.
     */
    private var featureEnabled: Boolean = FeatureFlags.isVoucherGiftEnabled()
    /**
     * Both arrays hold adapter positions [first, last], and -1 means none. lastExposedRange marks
     * positions already reported, so only positions outside it are reported again.
     */
    private var lastExposedRange = intArrayOf(-1, -1)
    private var visibleRange = intArrayOf(-1, -1)
    /**
     * Reused buffer for getLocationOnScreen. last() reads the screen Y of the child view.
     */
    private val locationBuffer = IntArray(2)
    override fun getLayoutId(): Int = R.layout.fragment_game_detail_brief

    /**
     * Reads the question URL and observes the gift list with the fragment as lifecycle owner. An
     * empty or null list hides ll_gift. A non-empty list is shown only when featureEnabled is
     * false. The question entry is hidden when the URL is empty or youthLimited is true.
     */
    override fun parseArguments() {
        super.parseArguments()
        arguments?.let {
            questionUrl = it.getString("KEY_QUESTION_URL", "")
        }
        viewModel.getGiftList().observe(this, Observer {
            if (it.isNullOrEmpty()) {
                ll_gift.visibility = View.GONE
            } else {
                if (featureEnabled) return@Observer
                showGiftList(it)
            }
        })
        if (TextUtils.isEmpty(questionUrl) || youthLimited) {
            tv_game_question.gone()
        } else {
            tv_game_question.visible()
        }
    }

    /**
     * Hides the web view through the base fragment and reports an error event. A missing app info
     * is reported as gameId 0.
     */
    override fun onWebUrlError() {
        runOnBaseFragment {
            webView?.gone()
        }
        Analytics.kind(AnalyticsEventIds.errorShow())
            .put("gameId", getAppInfo()?.gid ?: 0)
            .put("tabId", getTabId())
            .send()
    }

    /**
     * onPause resets lastExposedRange to -1..-1, so every visible POST item is reported again on
     * return. For example, with visible range 0..2, positions 0, 1 and 2 all fall outside -1..-1
     * and are each reported once.
     */
    override fun onResume() {
        super.onResume()
        if (needsScrollUpdate) {
            visibleRange = computeVisibleRange()
            reportExposedPosts(visibleRange)
            lastExposedRange[0] = visibleRange[0]
            lastExposedRange[1] = visibleRange[1]
        }

        // Rewards claimed elsewhere while this screen was paused are picked up here through
        // PendingRewards.
        if (featureEnabled) {
            receivePendingRewards()
        }
    }

    /**
     * Forgets what was reported, so the next resume counts the visible items as newly exposed.
     */
    override fun onPause() {
        super.onPause()
        lastExposedRange[0] = -1
        lastExposedRange[1] = -1
    }


    /**
     * In youth-limited mode, the parent setup and the question and description handlers are
     * skipped, while the cover strip, information list, share grid and click targets are still
     * built. initViewModels runs here, so the lateinit view models exist only after initView.
     */
    override fun initView(root: View) {
        if (!youthLimited) {
            super.initView(root)
            topGraySpace.visible()
            // Tells scrollerLayout whether the cover list is dragging or settling, that is, any
            // state other than idle.
            scrollerLayout.setHorScrollingCallback(fun(): Boolean {
                return coverRv.scrollState != RecyclerView.SCROLL_STATE_IDLE
            })
            tv_game_question.setOnAntiViolenceClickListener {
                Analytics.kind(GameDetailEvents.brief.questionClick()).put("gameId", getAppInfo()?.gid).send()
                context?.let { cxt ->
                    ModulesMgr.get(IWebModule::class.java).gotoWebActivity(
                        cxt,
                        questionUrl,
                        resIdBean,
                        ""
                    )
                }
            }

            // A height at or below the collapsed height counts as collapsed. Tapping then expands
            // both the text and its container to the full height with no line cap and hides "show
            // more". Otherwise the tap shrinks them back to the collapsed height and a four-line
            // cap.
            tvDesc.setOnClickListener {
                if (tvDesc.height <= descContractHeight) {
                    tvDesc.setViewHeight(descExpandHeight)
                    descContainer.setViewHeight(descExpandHeight)
                    tvDesc.maxLines = Int.MAX_VALUE
                    ll_show_more.visibility = View.GONE
                } else {
                    tvDesc.setViewHeight(descContractHeight)
                    descContainer.setViewHeight(descContractHeight)
                    tvDesc.maxLines = 4
                    ll_show_more.visibility = View.VISIBLE
                }
                Analytics.kind(AnalyticsEventIds.descToggle()).put("gameId", getAppInfo()?.gid ?: 0).send()
            }

            // This handler only expands. When the text is already expanded it changes nothing, but
            // it still sends the toggle event.
            tv_show_more.setOnClickListener {
                if (tvDesc.height <= descContractHeight) {
                    tvDesc.setViewHeight(descExpandHeight)
                    descContainer.setViewHeight(descExpandHeight)
                    tvDesc.maxLines = Int.MAX_VALUE
                    ll_show_more.visibility = View.GONE
                }
                Analytics.kind(AnalyticsEventIds.descToggle()).put("gameId", getAppInfo()?.gid ?: 0).send()
            }
        }
        coverAdapter = MetaMultiTypeAdapter(coverItems)
        // On a cover tap, collects the URLs of all CoverItem entries in list order, skipping
        // header items. It passes them with the value the binder hands back to open the image
        // viewer.
        coverAdapter.register(CoverItem::class.java, GameDetailImageCoverItemBinder(this) {
            val urls = ArrayList<String>(coverItems.size).apply {
                coverItems.forEach {
                    if (it is CoverItem) {
                        add(it.url)
                    }
                }
            }
            ModulesMgr.get(IGameDetailModule::class.java).gotoImageDetail(activity, urls, it)
        })
        coverAdapter.register(CoverHeaderItem::class.java, GameDetailCoverItem(this))
        // Three empty vertical placeholders give the strip its shape and height before updateView
        // supplies real images.
        coverItems.add(CoverItem(true, "", isFirst = true))
        coverItems.add(CoverItem(true, ""))
        coverItems.add(CoverItem(true, "", isLast = true))
        updateCoverHeight(vertical = true)
        coverRv.adapter = coverAdapter

        gameInfoAdapter = MetaMultiTypeAdapter(gameInfos)
        // The binder receives the item count at this point, which is the size of gameInfos now.
        // bindGameInfoList later updates it with setCount.
        gameBriefInfoItemBinder = GameBriefInfoItemBinder(this, gameInfoAdapter.itemCount) {
            handleJumpClick(it)
            Analytics.kind(GameDetailEvents.brief.gameInfoClick()).put("gameId", getAppInfo()?.gid)
                .put("type", it.jumpType)
                .put("ID", it.jumpId)
                .put("url", it.url)
                .send()
        }
        gameInfoAdapter.register(
            GameInfoBean::class.java,
            gameBriefInfoItemBinder
        )
        gameInfoRv.adapter = gameInfoAdapter


        initShareView()
        bindScrollListener()
        initViewModels()
        voucherGiftVipClick()
    }

    /**
     * Routes a tap by jumpType. POST opens the community post and logs a click. NO_JUMP does
     * nothing. GAME_CIRCLE opens the circle only when jumpId is non-empty and all digits. Any
     * other type opens item.url in a web page when the URL is non-empty. Application context is
     * used when the fragment has no context or activity.
     */
    private fun handleJumpClick(item: GameInfoBean) {
        when (item.jumpType) {
            "POST" -> {
                ModulesMgr.get(ICommunityModule::class.java)
                    .gotoGameCircleDetail(context, item.jumpId, null, "", "", "", false)
                Analytics.kind(AnalyticsPage.AnalyticsEvent.postClick())
                    .put("source", 8)
                    .put("location", 1)
                    .put("resId", item.jumpId)
                    .put("gameCircleName", item.param2)
                    .send()
            }

            "NO_JUMP" -> {

            }

            "GAME_CIRCLE" -> {
                if (!TextUtils.isEmpty(item.jumpId) && TextUtils.isDigitsOnly(item.jumpId)) {
                    ModulesMgr.get(ICommunityModule::class.java)
                        .gotoGameCircle(context ?: LibApp.context, item.jumpId.toLong(), null)
                }
            }

            else -> {
                if (!TextUtils.isEmpty(item.url)) {
                    ModulesMgr.get(IWebModule::class.java).gotoWebActivity(
                        activity ?: LibApp.context, item.url, ResIdBean.create(), item.title
                    )
                }
            }
        }
    }

    /**
     * Both view models are scoped to this fragment. bindExtras and the receive methods use them,
     * so those methods depend on this having run.
     */
    private fun initViewModels() {
        voucherViewModel = ViewModelProvider(this).get(VoucherViewModel::class.java)
        giftPacklViewModel = ViewModelProvider(this).get(GiftPackViewModel::class.java)
    }

    /**
     * Registers three tap targets. Voucher opens the intermodal list with mode 1, gift pack opens
     * it with mode 2 plus isVirtual, and vip opens the membership page. The gid is passed through
     * string interpolation, so a missing app info sends the text "null".
     */
    private fun voucherGiftVipClick() {
        val INTERMAL_CLICK_VOUCHER = 1
        include_rl_voucher.setOnAntiViolenceClickListener {
            Analytics.kind(VoucherGiftEvents.events.voucherClick())
                .put("pkgName", getAppInfo()?.packageName)
                .send()
            ModulesMgr.get(IGameDetailModule::class.java).gotoIntermodalList(
                context,
                INTERMAL_CLICK_VOUCHER,
                getAppInfo()?.packageName,
                "${getAppInfo()?.gid}"
            )
        }
        val INTERMAL_CLICK_GIFT_PACK = 2
        include_rl_gift_pack.setOnAntiViolenceClickListener {
            Analytics.kind(VoucherGiftEvents.events.giftClick())
                .put("pkgName", getAppInfo()?.packageName)
                .send()
            ModulesMgr.get(IGameDetailModule::class.java).gotoIntermodalList(
                context,
                INTERMAL_CLICK_GIFT_PACK,
                getAppInfo()?.packageName,
                "${getAppInfo()?.gid}",
                getAppInfo()?.isVirtual
            )
        }
        include_rl_vip.setOnAntiViolenceClickListener {
            ModulesMgr.get(IMainModule::class.java).toMetaVip()
        }
    }


    /**
     * Needs tvDesc's Layout, which is null until the view has been measured, so it is posted from
     * updateView. For example, height 400 over 8 lines gives 50 per line, so the collapsed height
     * is ceil(50 × 4) = 200. With four lines or fewer, both heights are equal, and the toggle is
     * disabled and hidden.
     */
    private fun updateDescLayout() {
        val desc = tvDesc ?: return
        val lay = desc.layout
        lay ?: return
        val h = lay.height
        val lines = lay.lineCount
        if (h > 0 && lines > 0) {
            descExpandHeight = h
            descContractHeight = if (lines > 4) {
                ceil((h / lines.toFloat() * 4f)).toInt()
            } else {
                descExpandHeight
            }

            L.d("anxin_gamedetail", "descExpandHeight=$descExpandHeight", "descContractHeight=$descContractHeight")
            // A differing collapsed height means the text exceeds four lines. Only then is the
            // toggle usable, and never in youth-limited mode.
            if (descContractHeight != descExpandHeight && !youthLimited) {
                ll_show_more.visibility = View.VISIBLE
                desc.isEnabled = true
            } else {
                ll_show_more.visibility = View.GONE
                desc.isEnabled = false
            }
            desc.ellipsize = TextUtils.TruncateAt.END
            // Youth-limited mode always shows the whole description at full height with no way to
            // collapse it.
            if (youthLimited) {
                tvDesc.maxLines = Int.MAX_VALUE
                ll_show_more.visibility = View.GONE
                tvDesc.setViewHeight(descExpandHeight)
                descContainer.setViewHeight(descExpandHeight)
            }
        }
    }

    /**
     * Attaches to the host only when it is a GameDetailCompatActivity. Bounds changes are acted on
     * only once the information list has been reported, is non-empty and the fragment is resumed.
     * The third and fourth values are then used as the upper and lower screen-Y limits.
     */
    private fun bindScrollListener() {
        (requireActivity() as? GameDetailCompatActivity)?.setOnScrollListener(object :
            GameDetailCompatActivity.LayoutChangeListener {

            override fun onBoundsChanged(
                v: View, left: Int, top: Int, right: Int, bottom: Int
            ) {
                if (!::gameInfoAdapter.isInitialized) return
                if (needsScrollUpdate && gameInfoAdapter.items.isNotEmpty() && isResumed) {
                    (requireActivity() as? GameDetailCompatActivity)?.getTopAndBottomY()
                    onScrollChanged(left, top, right, bottom)
                }
            }
        })
    }


    /**
     * The vertical case takes two thirds of the screen width, truncates it, then takes 60% of
     * that. For example, width 1080 gives 720 and then 432. The other case gives 720. The params
     * are reassigned only when the height changes, which avoids a needless relayout.
     */
    private fun updateCoverHeight(vertical: Boolean) {
        val params = coverRv.layoutParams
        if (params != null) {
            val screenWidth = DisplayUtil.getScreenWidth(getSafeContext())
            val width = if (vertical) {
                (screenWidth * 0.6666667f).toInt() * 0.6f
            } else {
                screenWidth * 0.6666667f
            }.toInt()
            if (width != params.height) {
                params.height = width
                coverRv.layoutParams = params
            }

        }
    }

    private fun bindExtras(info: MetaAppInfo) {
        bindVoucherInfo(info)
        bindGiftPack(info)
    }

    /**
     * Old observers are removed first, so repeated updateView calls leave a single observer. The
     * section is hidden when received plus available is 0 or less. The badge uses the single-digit
     * background for 1 to 9 and the wide one for 10 or more. Zero available hides the badge. The
     * request is sent after observing, so its result reaches the new observer.
     */
    private fun bindVoucherInfo(info: MetaAppInfo) {
        voucherViewModel.getVoucherSizeLiveData().removeObservers(this)
        voucherViewModel.getVoucherSizeLiveData().observe(this, Observer {
            L.d("tmj", it)
            it?.let {
                val availableVouchers = it.available
                val totalSize = it.received + availableVouchers
                if (totalSize <= 0) {
                    include_rl_voucher.visibility = View.GONE
                } else {
                    include_rl_voucher.visibility = View.VISIBLE
                    Analytics.kind(VoucherGiftEvents.events.voucherShow())
                        .put("pkgName", info.packageName).send()
                    when (availableVouchers) {
                        in 1..9 -> {
                            bg_voucher_list_num.setBackgroundResource(R.drawable.bg_single_digit)
                        }

                        in 10..Int.MAX_VALUE -> {
                            bg_voucher_list_num.setBackgroundResource(R.drawable.bg_tens_digit)
                        }

                        else -> {
                            bg_voucher_list_num.visibility = View.GONE
                            voucher_list_num.visibility = View.GONE
                        }
                    }
                    voucher_list_num.text = "$availableVouchers"
                }

            }
        })
        voucherViewModel.requestVoucherSize("${info.gid}", 0)
    }

    /**
     * Same flow as the voucher section. Only packs with a null or blank receivedCode count as
     * available, and the badge is hidden when none are.
     */
    private fun bindGiftPack(info: MetaAppInfo) {
        giftPacklViewModel.getGiftPackLiveData().removeObservers(this)
        giftPacklViewModel.getGiftPackLiveData().observe(this, Observer {
            L.d("tmj", it)
            it?.let {
                if (it.size > 0) {
                    include_rl_gift_pack.visibility = View.VISIBLE
                    Analytics.kind(VoucherGiftEvents.events.giftShow())
                        .put("pkgName", info.packageName).send()
                    var avaliableGiftSize = 0
                    it.forEach {
                        //null=未领取
                        if (it.receivedCode.isNullOrBlank()) {
                            avaliableGiftSize++
                        }
                    }
                    L.d("GameDetailBriefFragment", "GiftBean", it)
                    if (avaliableGiftSize > 0) {
                        if (avaliableGiftSize < 10) {
                            bg_gift_list_num.setBackgroundResource(R.drawable.bg_single_digit)
                        } else {
                            bg_gift_list_num.setBackgroundResource(R.drawable.bg_tens_digit)
                        }
                        gift_list_num.text = "$avaliableGiftSize"
                        L.d("GameDetailBriefFragment", "avaliableGiftSize", avaliableGiftSize)
                    } else {
                        bg_gift_list_num.visibility = View.GONE
                        gift_list_num.visibility = View.GONE
                    }

                } else {
                    include_rl_gift_pack.visibility = View.GONE
                }
            }
        })
        giftPacklViewModel.requestGiftPacks("${info.gid}")
    }

    /**
     * Decides the orientation flag passed to setCoverItems. If image metadata exists, the first
     * image's size is used. Otherwise the first URL is downloaded as a bitmap and its size is used
     * once it arrives. If that first URL is empty, the placeholders stay. The flag is true when
     * width ≥ height, so a 1280×720 image passes true.
     */
    private fun updateCovers(info: MetaAppInfo) {
        val urls = info.imgUrls
        val imgs = info.images
        var noUrls = urls.isNullOrEmpty()
        var noImgs = imgs.isNullOrEmpty()
        if (noUrls && noImgs) {
            coverRv.gone()
            return
        }
        coverRv.visible()
        if (noImgs || imgs.isNullOrEmpty()) {
            if (!urls.isNullOrEmpty() && !urls.first().isNullOrEmpty()) {
                ImageLoader.with(this).asBitmap()
                    .load(urls.first())
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            setCoverItems(resource.width >= resource.height, info)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
            return
        }
        val image = imgs!!.first()
        setCoverItems(image.width >= image.height, info)
    }

    /**
     * effectiveTime must have the form "start*end", with both parts in "yyyy-MM-dd HH:mm". Both
     * ends are inclusive. An unparsable start becomes 0, which is always in the past. An
     * unparsable end also becomes 0, which makes the result false. An empty value or one without
     * "*" returns false.
     */
    private fun isEffectiveNow(it: GameInfoBean): Boolean {
        if (!TextUtils.isEmpty(it.effectiveTime)) {
            val split = it.effectiveTime.split("*")
            if (split.size > 1) {
                val startTime =
                    DateUtils.str2Date(split[0], "yyyy-MM-dd HH:mm")?.time ?: 0L //开始时间
                val endTime = DateUtils.str2Date(split[1], "yyyy-MM-dd HH:mm")?.time ?: 0L//结束时间
                val nowTime = System.currentTimeMillis()//当前时间
                if (startTime <= nowTime && endTime >= nowTime) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Keeps entries with isAnyPopup == 1 whose effectiveTime is empty or currently valid, and
     * returns the one with the largest weight. On equal weights the earliest in the list wins.
     * Returns null for a null or empty input or when nothing qualifies.
     */
    private fun pickTopPopupOf(list: Collection<GameInfoBean>?): GameInfoBean? {
        if (list.isNullOrEmpty()) return null
        val filterPopups = arrayListOf<GameInfoBean>()
        list.forEach {
            if (it.effectiveTime.isEmpty() || isEffectiveNow(it)) {
                if (it.isAnyPopup == 1) {
                    filterPopups.add(it)
                }
            }
        }
        return filterPopups.maxByOrNull { it.weight }
    }

    /**
     * Unlike the popup choice, an entry here needs isTop == 1 and a valid time window, so an empty
     * effectiveTime excludes it. Entries are sorted by ascending weight with a stable sort, so
     * equal weights keep their original order. The binder count is updated before
     * notifyDataSetChanged, and exposure is reported afterwards.
     */
    private fun bindGameInfoList(info: MetaAppInfo) {
        if (!FeatureFlags.isGameInfoEnabled()) return
        if (info.informations.isNullOrEmpty()) {
            gameInfoRv.gone()
            return
        }
        gameInfos.clear()
        info.informations.forEach {
            if (it.isTop == 1 && isEffectiveNow(it)) {
                gameInfos.add(it)
            }
        }
        if (gameInfos.size > 1) {
            gameInfos.sortWith(Comparator { p0, p1 ->
                p0.weight.compareTo(p1.weight)
            })
        }
        if (gameInfos.isNotEmpty()) {
            Analytics.kind(GameDetailEvents.brief.gameInfoListShow()).put("gameId", info.gid).send()
            gameInfoRv.visible()
            gameBriefInfoItemBinder.setCount(gameInfos.size)
            gameInfoAdapter.notifyDataSetChanged()
            reportGameInfoExposure()
        } else {
            gameInfoRv.gone()
        }
    }

    /**
     * Whether a popup exists is announced at once on the event bus. The same choice is then
     * recomputed on the IO dispatcher, and the image loads on the main thread.
     */
    private fun handleShowPinedInfoPopup(info: MetaAppInfo) {
        if (!FeatureFlags.isPinnedPopupEnabled()) return
        if (info.informations.isNullOrEmpty()) return
        val pickedFinal = pickTopPopupOf(info.informations.asList())
        EventBus.getDefault().post(PinnedPopupEvent(pickedFinal != null))
        launch(Dispatchers.IO) {
            val finalTopPopup = pickTopPopupOf(info.informations.asList()) ?: return@launch
            withContext(Dispatchers.Main) {
                loadPopupImage(finalTopPopup)
            }
        }
    }

    /**
     * Glide is tied to this fragment's lifecycle. The popup appears only after the bitmap is
     * ready, so a failed load shows nothing.
     */
    private fun loadPopupImage(bean: GameInfoBean) {
        Glide.with(this).asBitmap().load(bean.popupUrl).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                showPinedInfoPopup(bean, resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * The bitmap arrives asynchronously, so the fragment and activity may already be gone, which
     * is why both are checked before showing. Closing only dismisses. Tapping the image dismisses
     * and then follows the item's jump. The show event is sent from the dialog's onResume, and the
     * bitmap is set when its view is created.
     */
    private fun showPinedInfoPopup(bean: GameInfoBean, bitmap: Bitmap) {
        if (isAdded && !isDetached && !isRemoving && !popupShown) {
            val activity = activity
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                popupShown = true
                val dialog = SimpleDialogFragment.create().layout(R.layout.dialog_game_detail_pined_popup)
                    .cancelable(true).cancelOnTouchOutside(false)
                dialog.onViewClick(R.id.iv_dialog_game_detail_pined_popup_close) {
                    dialog.dismiss()
                }.onViewClick(R.id.iv_dialog_game_detail_pined_popup_img) {
                    dialog.dismiss()
                    handleJumpClick(bean)
                }.setCallback(object : BaseStyledDialogFragment.Callback {
                    override fun onResume() {
                        Analytics.kind(GameDetailEvents.brief.pinedPopupShow())
                            .put("gameId", getAppInfo()?.gid)
                            .put("jumpType", bean.jumpType)
                            .put("jumpId", bean.jumpId)
                            .send()
                    }

                    override fun onViewCreated(view: View?, dialogFragment: BaseStyledDialogFragment?) {
                        view?.findViewById<RoundImageView2>(R.id.iv_dialog_game_detail_pined_popup_img)
                            ?.setImageBitmap(bitmap)
                    }
                }).show(activity)
            }
        }
    }


    /**
     * If a gift claim for this gid is pending, the flag is cleared and the packs are requested
     * again, so bindGiftPack's observer redraws the counter.
     */
    private fun receiveGiftPack(gid: String) {
        if (TextUtils.isEmpty(gid)) {
            return
        }
        L.d("GameDetailBriefFragment gid", gid)
        val isReceiveGiftPackSuccess = PendingRewards.hasPendingGift(gid)

        L.d("GameDetailBriefFragment isReceiveGiftPackSuccess", isReceiveGiftPackSuccess)
        if (isReceiveGiftPackSuccess) {//游戏礼包
            PendingRewards.setPendingGift(gid, false)//成功后标志位置为false
            giftPacklViewModel.requestGiftPacks(gid)
        }
    }


    /**
     * Mirrors receiveGiftPack for vouchers. It clears the pending flag and requests the voucher
     * sizes again for the same gid.
     */
    private fun receiveVoucher(gid: String) {
        if (TextUtils.isEmpty(gid)) {
            return
        }
        val isReceiveVoucherSuccess = PendingRewards.hasPendingVoucher(gid)

        if (isReceiveVoucherSuccess) {//游戏代金券
            PendingRewards.setPendingVoucher(gid, false)//成功后标志位置为false
            voucherViewModel.requestVoucherSize(gid, 0)
        }
    }

    /**
     * Replaces the placeholders. imgUrls takes priority over images. The first and last flags mark
     * the ends of the strip, and a null image URL becomes "".
     */
    private fun setCoverItems(
        isVertical: Boolean,
        it: MetaAppInfo
    ) {
        val urls = it.imgUrls
        val imgs = it.images
        updateCoverHeight(isVertical)
        coverItems.clear()
        if (!urls.isNullOrEmpty()) {
            urls.forEachIndexed { index, s ->
                coverItems.add(
                    CoverItem(
                        isVertical,
                        s,
                        index == 0,
                        index == urls.lastIndex
                    )
                )
            }
        } else if (!imgs.isNullOrEmpty()) {
            imgs.forEachIndexed { index, imageInfo ->
                coverItems.add(
                    CoverItem(
                        isVertical,
                        imageInfo.url
                            ?: "",
                        index == 0,
                        index == imgs.lastIndex
                    )
                )
            }
        }
        coverAdapter.notifyDataSetChanged()
    }

    /**
     * Ellipsize is cleared before the new text is set, so the measured layout counts every line.
     * The post defers updateDescLayout until that measurement exists.
     */
    override fun updateView(info: MetaAppInfo) {
        if (!youthLimited) {
            super.updateView(info)
        }
        val desc = info.description
        tvDesc.ellipsize = null
        tvDesc.text = desc
        tvDesc.post {
            updateDescLayout()
        }
        placeHolderDesc.visibleGroup()
        updateCovers(info)
        bindGameInfoList(info)
        if (featureEnabled) {
            bindExtras(info)
        }
        handleShowPinedInfoPopup(info)
    }

    /**
     * Reuses an existing GameGiftAdapter by replacing its data. Otherwise it creates one whose
     * listener copies a gift's receivedCode to the clipboard or claims the gift by id. Claiming
     * does nothing when the game id is missing.
     */
    private fun showGiftList(it: List<GiftBean>) {
        ll_gift.visibility = View.VISIBLE
        val gameGiftAdapter = rv_gift_code.adapter
        if (gameGiftAdapter is GameGiftAdapter) {
            gameGiftAdapter.replaceData(it)
            return
        }
        rv_gift_code.adapter =
            GameGiftAdapter(
                R.layout.item_gift_rv,
                this,
                it
            ).apply {
                setListener(object : GameGiftAdapter.Listener {
                    override fun onCopy(position: Int) {
                        activity?.let { act ->
                            val clipboard = act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText(null, it[position].receivedCode)
                            clipboard.setPrimaryClip(clip)
                            ToastUtil.showShort(R.string.game_detail_clip)
                        }
                    }

                    override fun onReceive(position: Int) {
                        getAppInfo()?.gid?.let { gameId ->
                            viewModel.receiveGift(gameId, it[position].id)
                        }
                    }
                })
            }
    }

    /**
     * Hidden entirely when sharing is off. The title depends on study mode. Four platforms with
     * ids 1 to 4 fill a four-column grid, and the labels stay empty when there is no activity. A
     * tap builds share parameters from the view model's share info and shares through the activity
     * when one is available.
     */
    private fun initShareView() {
        if (!ShareHelper.isShareEnabled()) {
            llGameShare.gone()
            return
        }
        llGameShare.visible()

        val resource = activity?.resources
        var shareTitle = ""
        var wechatShareItemText = ""
        var wechatGroupShareItemText = ""
        var qqShareItemText = ""
        var qzoneShareItemText = ""
        resource?.apply {
            shareTitle = if (ModulesMgr.get(IStudyModule::class.java).isStudyModel()) {
                getString(R.string.share_title_text)
            } else {
                getString(R.string.share_dialog_title)
            }
            wechatShareItemText = getString(R.string.share_platform_wechat_friend)
            wechatGroupShareItemText = getString(R.string.share_platform_wechat_moment)
            qqShareItemText = getString(R.string.share_platform_qq_friend)
            qzoneShareItemText = getString(R.string.share_platform_qq_zone)
        }

        // 分享
        tvGameShareTitle.text = shareTitle

        // 分享平台
        val list = arrayListOf<SharePlatformBean>().apply {
            add(SharePlatformBean(1, wechatShareItemText, R.drawable.icon_share_wechat))
            add(SharePlatformBean(2, wechatGroupShareItemText, R.drawable.icon_share_wechat_friends))
            add(SharePlatformBean(3, qqShareItemText, R.drawable.icon_share_qq))
            add(SharePlatformBean(4, qzoneShareItemText, R.drawable.icon_share_qqzone))
        }
        rvGameSharePlatform.layoutManager = GridLayoutManager(activity, 4)
        rvGameSharePlatform.adapter = SharePlatformAdapter(
            list,
            SharePlatformConfig(
                firstMargin = 16,
                spacing = 40,
                imgTextGap = 8,
                tvSize = 13,
                isShowTitle = true
            )
        ) { platform ->
            val shareParams = ShareParamsRequest.assembleShareParams(
                301,
                viewModel.getShareInfo(),
                1002
            )
            runWithActivity { activity -> ShareHelper.share(activity, platform, shareParams) }
        }

    }

    /**
     * The host activity supplies the top and bottom Y limits. If the host is not
     * GameDetailCompatActivity, both ends come back as -1.
     */
    private fun computeVisibleRange(): IntArray {
        val exAry = (requireActivity() as? GameDetailCompatActivity)?.getTopAndBottomY()
        return intArrayOf(
            findFirstVisibleIndex(exAry?.first()),
            findLastVisibleIndex(exAry?.first(), exAry?.last())
        )
    }

    /**
     * Recomputes the visible range from the Y limits in the third and fourth arguments. It reports
     * newly shown POST items and then records the range as reported.
     */
    private fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        visibleRange[0] = findFirstVisibleIndex(oldl)
        visibleRange[1] = findLastVisibleIndex(oldl, oldt)
        reportExposedPosts(visibleRange)
        lastExposedRange[0] = visibleRange[0]
        lastExposedRange[1] = visibleRange[1]
    }

    /**
     * Starts at the layout manager's first visible position and walks forward while a child's
     * bottom edge is above the top limit. For example, with a limit of 500, a child at y 300 with
     * height 150 ends at 450 and is skipped. Running out of children returns -1.
     */
    private fun findFirstVisibleIndex(oldl: Int?): Int {
        if (oldl == null) {
            return -1
        }
        if (!::gameInfoAdapter.isInitialized) return -1
        val list = gameInfoAdapter.items
        if (list.isEmpty()) return -1
        val manager = gameInfoRv.layoutManager as? LinearLayoutManager ?: return -1
        var index = manager.findFirstVisibleItemPosition()
        var view = manager.getChildAt(index) ?: return -1
        view.getLocationOnScreen(locationBuffer)
        while (locationBuffer.last() + view.height < oldl) {
            view = manager.getChildAt(++index) ?: return -1
            view.getLocationOnScreen(locationBuffer)
        }
        view.getLocationOnScreen(locationBuffer)
        return index
    }

    /**
     * Walks backward from the last visible position. It skips children that end above the top
     * limit or start below the bottom limit, and returns -1 when no child is left.
     */
    private fun findLastVisibleIndex(oldl: Int?, oldt: Int?): Int {
        if (oldl == null || oldt == null) {
            return -1
        }
        if (!::gameInfoAdapter.isInitialized) return -1
        val list = gameInfoAdapter.items
        if (list.isEmpty()) return -1
        val manager = gameInfoRv.layoutManager as? LinearLayoutManager ?: return -1
        var index = manager.findLastVisibleItemPosition()
        var view = manager.getChildAt(index) ?: return -1
        view.getLocationOnScreen(locationBuffer)
        while (locationBuffer.last() + view.height < oldl || locationBuffer.last() > oldt) {
            view = manager.getChildAt(--index) ?: return -1
            view.getLocationOnScreen(locationBuffer)
        }
        view.getLocationOnScreen(locationBuffer)
        return index
    }

    /**
     * Reports only positions outside the last reported range. For example, with lastExposedRange
     * 0..2 and a new range of 1..4, positions 3 and 4 are reported. A range whose first end
     * exceeds its last is skipped, and negative positions are ignored.
     */
    private fun reportExposedPosts(range: IntArray) {
        if (range[0] <= range[1]) {
            for (index in range[0]..range[1]) {
                if (index < 0) {
                    continue
                }
                if (lastExposedRange[0] > index || lastExposedRange[1] < index) {
                    (gameInfoAdapter.items[index] as? GameInfoBean)?.also { item ->
                        if (item.jumpType == "POST") {
                            val gameCommName = item.param2
                            Analytics.kind(AnalyticsPage.AnalyticsEvent.postExposure())
                                .put("source", 8)
                                .put("gameCircleName", gameCommName)
                                .put("resId", item.jumpId)
                                .send()
                            L.d("game_detail_add_comm", "展示的帖子位置：", index)
                        }
                    }
                }
            }
        }
    }


    /**
     * Posted so that it runs after the list has been bound. Every item is logged once, whatever
     * its visibility, and POST items also get a post exposure event. Scroll tracking is then
     * switched on and seeded with the current visible range, so those items are not reported again
     * by scrolling.
     */
    private fun reportGameInfoExposure() {
        gameInfoRv?.post {
            var index = 0
            gameInfoAdapter.items.forEach {
                if (it is GameInfoBean) {
                    Analytics.kind(GameDetailEvents.brief.gameInfoExposure())
                        .put("gameId", getAppInfo()?.gid)
                        .put("type", it.jumpType)
                        .put("ID", it.jumpId)
                        .put("url", it.url)
                        .send()

                    if (it.jumpType == "POST") {
                        val gameCommName = it.param2
                        L.d("game_detail_add_comm", "展示的帖子位置：", index)
                        Analytics.kind(AnalyticsPage.AnalyticsEvent.postExposure())
                            .put("source", 8)
                            .put("gameCircleName", gameCommName)
                            .put("resId", it.jumpId)
                            .send()
                    }
                }
                index++
            }
            needsScrollUpdate = true
            lastExposedRange = computeVisibleRange()
        }
    }

    /**
     * The event bus delivers this on the main thread. It acts only while the fragment is attached
     * and not being removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedGiftBoxClickedEvent(event: GiftBoxClickedEvent) {
        if (!isDetached && isAdded && !isRemoving) {
            handleGiftBoxClick()
        }
    }


    /**
     * Uses the same selection as the pinned popup. It does nothing when no entry qualifies or app
     * info is missing.
     */
    private fun handleGiftBoxClick() {
        val topPopup = pickTopPopupOf(getAppInfo()?.informations?.asList()) ?: return
        handleJumpClick(topPopup)
        Analytics.kind(GameDetailEvents.brief.giftBoxClick())
            .put("gameId", getAppInfo()?.gid)
            .put("jumpType", topPopup.jumpType)
            .put("jumpId", topPopup.jumpId)
            .send()
    }


    /**
     * Converts the numeric gid to the string key used by PendingRewards and re-checks both reward
     * kinds.
     */
    private fun receivePendingRewards() {
        getAppInfo()?.let {
            val gid = it.gid.toString()
            receiveVoucher(gid)
            receiveGiftPack(gid)
        }
    }

    companion object {

        /**
         * Packs the tab arguments into a Bundle. parseArguments reads KEY_QUESTION_URL back with
         * "" as the default.
         */
        fun newInstance(
            tabId: Int, url: String,
            tabName: String, questionUrl: String,
            r: ResIdBean?,
        ): GameDetailBriefFragment {
            val fragment = GameDetailBriefFragment()
            val bundle = Bundle()
            bundle["KEY_TAB_NAME"] = tabName
            bundle["KEY_TAB_ID"] = tabId
            bundle["KEY_QUESTION_URL"] = questionUrl
            bundle["url"] = url
            bundle.putSerializable("EXTRA_RES_ID", r)
            fragment.arguments = bundle
            return fragment
        }
    }

}
