/*
 * Shows a bottom rating dialog for one game, then optionally a share panel inside the same dialog.
 * The caller chains newInstance() with bind() to supply the game data and a GameMorePopListener.
 * When the view is created, onViewCreated builds the reason grid and wires the views. Star changes
 * and reason checks update mark and checkList, which isRatingValid reads to style the submit
 * button and to gate submission. A valid submit sends analytics, stops further prompts through the
 * listener and may post the mark through the view model. It then either dismisses the dialog or
 * swaps in the share panel, whose platform clicks open ShareDialog.
 */
package com.meta.rating

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.game.GameMorePopListener
import app.game.rating.FeatureSwitches
import app.game.rating.GameRatingEvents
import app.share.ShareAnalytics
import app.analytics.ShareEvents
import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.ext.gone
import com.meta.common.ext.invisible
import com.meta.common.ext.visible
import com.meta.common.utils.ToastUtil
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.rating.adapter.RvRatingAdapter
import com.meta.rating.view.MyRatingBar
import com.meta.rating.viewmodel.RatingViewModel
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.home.IStudyModule
import com.meta.share.adapter.SharePlatformAdapter
import com.meta.share.bean.ShareAnalyticsBean
import com.meta.share.bean.SharePlatformBean
import com.meta.share.bean.SharePlatformConfig
import com.meta.share.utils.ShareDialog
import com.meta.share.utils.ShareParamsRequest
import com.meta.widget.img.MetaImageView

/**
 * Acts as its own listener for the star bar, the reason grid and the close and never-remind views.
 * The mark and checkList fields are the state that these callbacks and the submit path share.
 */
class RatingDialogFragment : SimpleDialogFragment(),
    MyRatingBar.OnStarChangeListener,
    View.OnClickListener, RvRatingAdapter.OnReasonCheckedListener {
    /**
     * Told to stop prompting for packageName both when never-remind is clicked and after every
     * successful submit.
     */
    private var listener: GameMorePopListener? = null
    private lateinit var viewModel: RatingViewModel
    /**
     * downCount and averageRating are read only when building the MetaAppInfo for a share.
     */
    private var downCount: Long = 0L
    private var averageRating: Double = 0.0
    /**
     * Holds one flag per string in rating_bad_reason, indexed by adapter position. It is assigned
     * in initReasonList, and isRatingValid fails if it runs before that.
     */
    private lateinit var checkList: BooleanArray
    /**
     * Whole stars from the rating bar; 0 means no star is chosen. It also indexes the
     * rating_comment array.
     */
    private var mark = 0
    private var gameName = ""
    private var iconUrl = ""
    private var packageName = ""
    /**
     * A gid of -1 or below blocks the server submission in submitRating, but the analytics are
     * still sent.
     */
    private var gid: Long = -1L
    private var description = ""

    companion object {
        fun newInstance(): RatingDialogFragment {
            return RatingDialogFragment()
        }
    }

    /**
     * Must be called before the view is created, because onViewCreated and the listeners read
     * these fields. The values live only in fields, not in arguments, so the dialog is retained
     * across a configuration change (a rotation) to keep them.
     */
    fun bind(
        gameName: String,
        iconUrl: String,
        packageName: String,
        gid: Long,
        description: String,
        averageRating: Double,
        downCount: Long,
        listener: GameMorePopListener
    ): RatingDialogFragment {
        this.gameName = gameName
        this.iconUrl = iconUrl
        this.packageName = packageName
        this.gid = gid
        this.description = description
        this.averageRating = averageRating
        this.downCount = downCount
        this.listener = listener
        retainInstance = true
        // Returning this lets the caller chain the binding onto newInstance().
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_rating_game_bottom
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // requireView throws once the view is gone, so clicks that arrive after detaching are
        // dropped here.
        if (!isAdded) return
        // Each branch matches the clicked view against a fresh lookup by id; any other view falls
        // through and does nothing.
        when (v) {
            requireView().findViewById<TextView>(R.id.tv_never_remind) -> {
                L.d(
                    "rating_analytic",
                    GameRatingEvents.INSTANCE.ratingNeverShowEvent,
                    "packageName:$packageName"
                )
                Analytics.kind(GameRatingEvents.INSTANCE.ratingNeverShowEvent)
                    .put("packageName", packageName)
                    .send()
                // Never-remind stops future prompts without submitting any mark.
                listener?.noMorePop(packageName)
                dismiss()
            }

            requireView().findViewById<ImageView>(R.id.im_rating_close) -> {
                L.d(
                    "rating_analytic",
                    GameRatingEvents.INSTANCE.ratingCloseEvent,
                    "packageName:$packageName"
                )
                Analytics.kind(GameRatingEvents.INSTANCE.ratingCloseEvent)
                    .put("packageName", packageName)
                    .send()

                // The share panel is visible only after a submit with mark 4 or more, so only
                // closing from that panel also logs the share close event.
                if (requireView().findViewById<ConstraintLayout>(R.id.clRatingShare).visibility == View.VISIBLE){
                    trackShare(ShareEvents.gameShareRatingClose)
                }
                dismiss()
            }

        }
    }

    override fun onStarChange(mark: Float) {
        // A fractional value is truncated, so 3.5 becomes mark 3.
        this.mark = mark.toInt()

        // The submit background mirrors isRatingValid. For example, mark 2 with no reason checked
        // gives the unselected background.
        if (isRatingValid()) {
            requireView().findViewById<Button>(R.id.btn_rating_submit)
                .setBackgroundResource(R.drawable.bg_rating_submit_selected)
        } else {
            requireView().findViewById<Button>(R.id.btn_rating_submit)
                .setBackgroundResource(R.drawable.bg_rating_submit_unselected)
        }
        this.requireView().findViewById<TextView>(R.id.tv_rating_star).visibility = View.VISIBLE
        // rating_comment is indexed directly by mark, so it needs an entry for every mark the bar
        // can report, including 0.
        this.requireView().findViewById<TextView>(R.id.tv_rating_star)
            .setText(resources.getStringArray(R.array.rating_comment)[this.mark])
        // A mark listed in low_rating_star reveals the reason grid. Any other mark hides the grid,
        // but earlier checks stay in checkList.
        val lowRatingRange = resources.getIntArray(R.array.low_rating_star)
        if (lowRatingRange.contains(this.mark)) {
            this.requireView().findViewById<RecyclerView>(R.id.rv_rating_bad_reason).visibility =
                View.VISIBLE
        } else {
            this.requireView().findViewById<RecyclerView>(R.id.rv_rating_bad_reason).visibility =
                View.GONE
        }
    }

    /**
     * A valid rating is always submitted first. The dialog then moves to sharing or dismisses,
     * depending on the game-detail module switch.
     */
    private val submitClickListener = View.OnClickListener {
        if (!isAdded) return@OnClickListener
        if (isRatingValid()) {
            submitRating()
            if (ModulesMgr.get(IGameDetailModule::class.java).isEnableRating()) {
                showShareDialog()
            } else {
                dismiss()
            }
        } else {
            val array = resources.getIntArray(R.array.low_rating_star)
            // If the mark is in the low range, a reason is missing; otherwise no usable star count
            // was chosen.
            if (array.contains(mark)) {
                ToastUtil.showShort(R.string.rating_submit_failed_low_score_toast)
            } else {
                ToastUtil.showShort(R.string.rating_submit_failed_unselected_stars_toast)
            }
        }
    }

    private fun initViews() {
        // Back presses and outside taps cannot close the dialog. Only close, never-remind, submit
        // or a share click ends it.
        setCancelable(false)
        requireView().findViewById<TextView>(R.id.tv_rating_game).text = gameName
        requireView().findViewById<MetaImageView>(R.id.mv_rating_game)
            .loadImage(iconUrl, R.drawable.rating_app_icon_placeholder, R.drawable.rating_app_icon_placeholder)
        requireView().findViewById<MyRatingBar>(R.id.rb_rating_star).setOnStarChangeListener(this)

        requireView().findViewById<Button>(R.id.btn_rating_submit)
            .setOnClickListener(submitClickListener)
        requireView().findViewById<TextView>(R.id.tv_never_remind).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.im_rating_close).setOnClickListener(this)

        // viewModel is created here, before submitClickListener can run, so submitRating can use
        // it.
        viewModel = ViewModelProvider(this).get(RatingViewModel::class.java)
    }

    private fun initReasonList() {
        val reasonList = resources.getStringArray(R.array.rating_bad_reason)
        val array = BooleanArray(reasonList.size)
        // Every reason starts unchecked.
        for (i in 0 until array.size) {
            array[i] = false
        }
        checkList = array
        // Without a context, no adapter is made, so the grid stays empty and checkList can never
        // gain a checked entry.
        val adapter = context?.let { context ->
            RvRatingAdapter(context, reasonList)
        }
        adapter?.setOnReasonCheckedListener(this)
        this@RatingDialogFragment.requireView().findViewById<RecyclerView>(R.id.rv_rating_bad_reason)
            ?.setAdapter(adapter)
        // The reasons are laid out in two columns.
        requireView().findViewById<RecyclerView>(R.id.rv_rating_bad_reason)?.layoutManager =
            GridLayoutManager(context, 2)
    }

    /**
     * Collects the package and mark for the submit event. Reasons are added only for low marks:
     * with mark 2 and checkList [false, true, true], "reason" is [2, 3].
     */
    private fun submitRating() {
        val dataMap = HashMap<String, Any>()
        dataMap["packageName"] = packageName
        dataMap["mark"] = mark
        val lowRatingRange = resources.getIntArray(R.array.low_rating_star)
        if (lowRatingRange.contains(mark)) {
            dataMap["reason"] = getSelectedReasons()
        }
        Analytics.kind(GameRatingEvents.INSTANCE.ratingSubmitEvent)
            .put(dataMap)
            .send()
        ToastUtil.showShort(R.string.rating_submit_success_toast)
        // After a submit, the listener is told not to prompt again for this package, whatever the
        // mark.
        listener?.noMorePop(packageName)
        // The server call also needs the rating feature switch, a positive gid and a positive
        // mark.
        if (FeatureSwitches.rating.isEnabled()
            && gid > 0 && mark > 0
        ) {
            viewModel.submitRating(gid, mark)
        }
    }

    private fun showShareDialog() {
        // Ratings below 4 end here with no share step; for example, a valid mark 3 submits and
        // then closes.
        if(mark < 4){
            dismiss()
            return
        }
        trackShare(ShareEvents.gameShareRatingShow)
        // The rating section and submit button are removed. Never-remind becomes invisible rather
        // than gone, so it still takes up layout space.
        requireView().findViewById<LinearLayout>(R.id.ll_rating_detail).gone()
        requireView().findViewById<Button>(R.id.btn_rating_submit).gone()
        requireView().findViewById<TextView>(R.id.tv_never_remind).invisible()
        requireView().findViewById<ConstraintLayout>(R.id.clRatingShare).visible()

        val activity = getActivity()
        var titleText = ""
        var wechatFriendText = ""
        var wechatMomentText = ""
        var qqFriendText = ""
        var qqZoneText = ""
        // If there is no activity, the title and platform labels stay empty strings.
        activity?.let {
            val resources = it.resources
            if (resources != null) {
                // In study mode, the share title uses a different string.
                titleText = if (ModulesMgr.get(IStudyModule::class.java).isStudyModel()) {
                    resources.getString(R.string.share_title_text)
                } else {
                    resources.getString(R.string.share_dialog_title)
                }
                wechatFriendText = resources.getString(R.string.share_platform_wechat_friend)
                wechatMomentText = resources.getString(R.string.share_platform_wechat_moment)
                qqFriendText = resources.getString(R.string.share_platform_qq_friend)
                qqZoneText = resources.getString(R.string.share_platform_qq_zone)
            }
        }
        requireView().findViewById<TextView>(R.id.tvRatingShareTitle).text = titleText

        // Four platform beans, in this order, fill a four-column grid.
        val platformList = ArrayList<SharePlatformBean>()
        platformList.add(SharePlatformBean(1, wechatFriendText, R.drawable.icon_share_wechat))
        platformList.add(SharePlatformBean(2, wechatMomentText, R.drawable.icon_share_wechat_friends))
        platformList.add(SharePlatformBean(3, qqFriendText, R.drawable.icon_share_qq))
        platformList.add(SharePlatformBean(4, qqZoneText, R.drawable.icon_share_qqzone))
        requireView().findViewById<RecyclerView>(R.id.rvRatingSharePlatform).layoutManager =
            GridLayoutManager(getActivity(), 4)
        requireView().findViewById<RecyclerView>(R.id.rvRatingSharePlatform).adapter =
            SharePlatformAdapter(
                platformList,
                SharePlatformConfig(10, 48, 10, 13, true)
            ) { data ->
                val appInfo = MetaAppInfo()
                appInfo.gid = gid
                appInfo.iconUrl = iconUrl
                appInfo.name = gameName
                appInfo.description = description
                appInfo.averageRating = averageRating
                appInfo.appDownCount = downCount
                val shareParams = ShareParamsRequest.assembleShareParams(
                    301,
                    appInfo,
                    1004
                )
                getActivity()?.let {
                    ShareDialog.instance.show(it, data.target, shareParams)
                }
                dismiss()
            }
    }

    /**
     * No star gives false, and 3 or more stars gives true. A mark of 1 or 2 needs at least one
     * checked reason. The threshold 3 is fixed here and is not read from low_rating_star.
     */
    fun isRatingValid(): Boolean {
        if (mark <= 0) {
            return false
        }
        if (mark >= 3) {
            return true
        }
        for (item in checkList) {
            if (item) {
                return true
            }
        }
        return false
    }

    // Selected reasons are reported as 1-based positions.
    private fun getSelectedReasons(): ArrayList<Int> {
        val result = ArrayList<Int>()
        var index = 0
        for (itemChecked in checkList) {
            // The index is incremented before the check, so the first reason reports as 1.
            index++
            if (itemChecked) {
                result.add(index)
            }
        }
        return result
    }

    override fun onReasonChecked(position: Int, isChecked: Boolean) {
        // The position must fall inside checkList, which is sized from the same reason array given
        // to the adapter.
        checkList[position] = isChecked
        // The button is restyled the same way as in onStarChange, so it reflects validity at once.
        if (isRatingValid()) {
            requireView().findViewById<Button>(R.id.btn_rating_submit)
                .setBackgroundResource(R.drawable.bg_rating_submit_selected)
        } else {
            requireView().findViewById<Button>(R.id.btn_rating_submit)
                .setBackgroundResource(R.drawable.bg_rating_submit_unselected)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup is skipped when the fragment is leaving, and also when the expected views are
        // missing from the layout.
        if (!isDetached && !isRemoving) {
            if(requireView().findViewById<TextView>(R.id.tv_rating_game) != null && requireView().findViewById<RecyclerView>(R.id.rv_rating_bad_reason) != null){
                // initReasonList runs before initViews, so checkList exists before the star
                // listener can call isRatingValid.
                initReasonList()
                initViews()
                L.d(
                    "rating_analytic",
                    GameRatingEvents.INSTANCE.ratingShowEvent,
                    "pkg:$packageName"
                )
                Analytics.kind(GameRatingEvents.INSTANCE.ratingShowEvent)
                    .put("packageName", packageName)
                    .send()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sends share analytics for the show and close events, with function 301, position 1004 and
     * the gid as both extras.
     */
    private fun trackShare(event: Event){
        val relation = ShareParamsRequest.getShareRelation(301)
        val shareAnalyticsBean = ShareAnalyticsBean(
            event = event,
            function = 301,
            relationship = relation,
            relationshipExtra2 = gid.toString(),
            pos = 1004,
            posExtra2 = gid.toString()
        )
        ShareAnalytics.sendShareEvent(shareAnalyticsBean)
    }
}
