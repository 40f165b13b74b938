/*
 * Shows a dialog that asks whether the player is satisfied with a game and, if not, asks for a
 * reason. The caller builds it with newInstance and fills it with setGameInfo before showing it.
 * onViewCreated then reads the feature switches, builds the reason grid, wires the clicks and
 * sends a page-show event. A satisfied tap records 1, submits and closes the dialog. A
 * dissatisfied tap records 0 and swaps the choice area for the reason grid. Picking a reason
 * submits again and closes the dialog after a delay. Every submit goes through submitRating, which
 * logs the reason, tells the listener to stop popping and may send the satisfaction value through
 * the view model.
 */
package com.meta.rating

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.game.GameMorePopListener
import app.game.rating.FeatureSwitches
import app.game.rating.GameRatingEvents
import com.meta.analytics.Analytics
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.utils.ToastUtil
import com.meta.p4n.trace.L
import com.meta.rating.adapter.RvSatisfactionRatingAdapter
import com.meta.rating.viewmodel.RatingViewModel
import com.meta.widget.img.MetaImageView

/**
 * Implements both adapter callbacks so that the reason grid reports taps straight back to this
 * dialog.
 */
class SatisfactionRatingDialogFragment :
    SimpleDialogFragment(),
    View.OnClickListener,
    RvSatisfactionRatingAdapter.OnSubmitClickListener,
    RvSatisfactionRatingAdapter.OnReasonSelectedListener {
    /**
     * Assigned only at the end of initViews, so submitRating's server call depends on
     * onViewCreated having reached initViews.
     */
    private lateinit var viewModel: RatingViewModel

    /**
     * Read from the feature switch on each view creation; it picks both the layout variant and
     * which analytics event names are sent.
     */
    private var isNewStyle = false
    private var listener: GameMorePopListener? = null
    /**
     * Only consulted by updateUiStyle when isNewStyle is true; the old style always shows the
     * close button.
     */
    private var hideCloseButton = false

    /**
     * Returns this so calls can chain after newInstance(). The values are used in onViewCreated,
     * so set them before the dialog is shown. They live only in fields, so the dialog is retained
     * across a configuration change (a rotation) to keep them.
     */
    fun setGameInfo(gameName: String, iconUrl: String, packageName: String, appId: Long, listener: GameMorePopListener): SatisfactionRatingDialogFragment {
        this.gameName = gameName
        this.iconUrl = iconUrl
        this.packageName = packageName
        this.appId = appId
        this.listener = listener
        retainInstance = true
        return this
    }

    private var gameName: String = ""
    private var iconUrl: String = ""
    private var packageName: String = ""
    /**
     * -1 means no game id was set; submitRating sends to the server only when this is above 0.
     */
    private var appId = -1L
    /**
     * -1 until a choice is made, 0 after a dissatisfied tap, 1 after a satisfied tap; submitRating
     * skips the server call while it is -1.
     */
    private var satisfaction: Int = -1
    /**
     * Holds the value the adapter passes to onReasonSelected, or -1 if none; the reason event is
     * sent only when this is not -1 and satisfaction is 0.
     */
    private var reason: Int = -1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skips all setup if the fragment is already leaving, so no click handlers or events are
        // wired to a dying dialog.
        if (isDetached || isRemoving) return
        // Returns before reading the switches or initializing viewModel when the layout lacks the
        // title or reason grid.
        if (requireView().findViewById<TextView>(R.id.tv_rating_game) == null || requireView().findViewById<RecyclerView>(R.id.rv_rating_dissatisfied_reason) == null) {
            return
        }
        // The switches must be read before initViews, because updateUiStyle reads both fields to
        // choose the layout variant.
        isNewStyle = FeatureSwitches.isNewStyle()
        hideCloseButton = FeatureSwitches.hideCloseButton()
        initReasonList()
        initViews()
        // Sends the first page-show event, with a name chosen by style, such as
        // evaluatePageshowEvent when isNewStyle is true.
        var event = if (isNewStyle) GameRatingEvents.INSTANCE.evaluatePageshowEvent else GameRatingEvents.INSTANCE.judgementShowFirstEvent
        L.d(TAG, event, "packageName:$packageName")
        Analytics.kind(event).put("packageName", packageName).send()
    }

    /**
     * Submits with whatever satisfaction and reason are currently held but, unlike
     * onReasonSelected, leaves the dialog open.
     */
    override fun onSubmitClick() {
        submitRating()
    }

    override fun onReasonSelected(reasonIndex: Int) {
        reason = reasonIndex
        submitRating()
        // The dialog is dismissed 300 ms after a reason is tapped, not at once, on the main thread and
        // only while it is still added.
        requireView().postDelayed({ if (isAdded) dismissAllowingStateLoss() }, 300L)
    }

    fun initViews() {
        // Back presses and outside taps do not close it, so it closes only through the close
        // button, a satisfied tap or a reason tap.
        this.isCancelable = false
        requireView().findViewById<TextView>(R.id.tv_rating_game).text = gameName
        requireView().findViewById<MetaImageView>(R.id.mv_rating_game)
            .loadImage(
                iconUrl, R.drawable.rating_app_icon_placeholder,
                R.drawable.rating_app_icon_placeholder
            )
        updateUiStyle()
        requireView().findViewById<ImageView>(R.id.im_rating_close).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_dissatisfied_rating).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.im_dissatisfied_expression)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_satisfied_rating).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.im_satisfied_expression)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.tv_dissatisfied_rating_new)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.tv_satisfied_rating_new)
            .setOnClickListener(this)
        // Scoped to this fragment, so the view model lives as long as the dialog does.
        viewModel = ViewModelProvider(this)[RatingViewModel::class.java]
    }

    fun initReasonList() {
        // Each string in this array becomes one cell of a two-column grid.
        val list = resources.getStringArray(R.array.rating_no_satisfacation_reason)
        // With no context the adapter stays null, and the grid then gets a null adapter and shows
        // no reasons.
        val adapter: RvSatisfactionRatingAdapter? = context?.let {
            RvSatisfactionRatingAdapter(it, list)
        }
        // The casts pick between the two setListener overloads so that this dialog is registered
        // for both callbacks.
        adapter?.setListener(this as RvSatisfactionRatingAdapter.OnReasonSelectedListener)
        adapter?.setListener(this as RvSatisfactionRatingAdapter.OnSubmitClickListener)
        requireView().findViewById<RecyclerView>(R.id.rv_rating_dissatisfied_reason)?.adapter =
            adapter
        requireView().findViewById<RecyclerView>(R.id.rv_rating_dissatisfied_reason)?.layoutManager =
            GridLayoutManager(context, 2)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_satisfacation_game_buttom
    }

    /**
     * For example, with satisfaction 0 and reason 2, this sends the reason event with reason 2,
     * shows a toast, calls noMorePop and, if enabled, submits (appId, 0). With satisfaction 1 only
     * noMorePop and the submit run.
     */
    fun submitRating() {
        val reasonSelected = getReason()
        if (satisfaction == 0 && reasonSelected != -1) {
            var event = if (isNewStyle) GameRatingEvents.INSTANCE.notSatisfyPageshowResultEvent else GameRatingEvents.INSTANCE.judgementSubmitSecondEvent
            L.d(TAG, event, "packageName:$packageName", "reason:$reasonSelected")
            Analytics.kind(event).put("packageName", packageName).put("reason", reasonSelected)
                .send()
            ToastUtil.showShort(R.string.rating_submit_success_toast)
        }
        // Runs on every call, even when nothing was chosen, so the listener is told not to show
        // the prompt again for this package.
        listener?.noMorePop(packageName)
        // Needs the switch on, a real appId and a choice made; the reason is never sent to the
        // view model, only the satisfaction value.
        if (FeatureSwitches.isRatingSubmitEnabled() && appId > 0 && satisfaction != -1) {
            viewModel.submit(appId, satisfaction)
        }
    }

    override fun onClick(v: View?) {
        // Ignores clicks that arrive after the dialog has been removed, since requireView and
        // resources would fail then.
        if (!isAdded) {
            return
        }
        when (v?.id) {
            R.id.im_rating_close -> {
                // The heading text tells which page is showing: the old first page, the reason
                // page or the new first page. The matching close event is sent, and none is sent
                // if the text matches none of them.
                var suggest = requireView().findViewById<TextView>(R.id.tv_rating_suggest)
                if (suggest.text == resources.getString(R.string.rating_satisfaction)) {
                    L.d(TAG, GameRatingEvents.INSTANCE.judgementCloseFirstEvent, "packageName:$packageName")
                    Analytics.kind(GameRatingEvents.INSTANCE.judgementCloseFirstEvent)
                        .put("packageName", packageName).send()
                } else if (suggest.text == resources.getString(R.string.rating_bad_reason_game_dissatisfied_reason)) {
                    var event = if (isNewStyle) GameRatingEvents.INSTANCE.notSatisfyPageshowResultCloseClickEvent else GameRatingEvents.INSTANCE.judgementCloseSecondEvent
                    L.d(TAG, event, "packageName:$packageName")
                    Analytics.kind(event).put("packageName", packageName).send()
                } else if (suggest.text == resources.getString(R.string.new_rating_satisfaction)) {
                    L.d(TAG, GameRatingEvents.INSTANCE.evaluatePageshowCloseClickEvent, "packageName:$packageName")
                    Analytics.kind(GameRatingEvents.INSTANCE.evaluatePageshowCloseClickEvent)
                        .put("packageName", packageName).send()
                }
                dismiss()
            }

            // A dissatisfied choice is not submitted here. It only records 0 and moves to the
            // reason page, so the dialog stays open until a reason or close is tapped.
            R.id.tv_dissatisfied_rating, R.id.im_dissatisfied_expression, R.id.tv_dissatisfied_rating_new -> {
                satisfaction = 0
                val event =
                    if (isNewStyle) GameRatingEvents.INSTANCE.evaluatePageshowResultEvent else GameRatingEvents.INSTANCE.judgementSubmitFirstEvent
                L.d(TAG, event, "packageName:$packageName", "satisfaction", satisfaction)
                Analytics.kind(event).put("packageName", packageName)
                    .put("satisfaction", satisfaction).send()
                requireView().findViewById<TextView>(R.id.tv_rating_suggest).text =
                    resources.getString(R.string.rating_bad_reason_game_dissatisfied_reason)
                // Both choice containers are hidden whatever the style, so only the reason grid
                // remains below the heading.
                requireView().findViewById<RelativeLayout>(R.id.rl_satisfaction_rating).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.rl_satisfaction_rating_new).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_rating_dissatisfied_reason).visibility = View.VISIBLE
                val event1 = if (isNewStyle) GameRatingEvents.INSTANCE.notSatisfyPageshowEvent else GameRatingEvents.INSTANCE.judgementShowSecondEvent
                L.d(TAG, event1, "packageName:$packageName")
                Analytics.kind(event1).put("packageName", packageName).send()

            }

            // The satisfied choice ends here with the toast, submitRating (noMorePop and the server
            // submit) and dismiss.
            R.id.tv_satisfied_rating, R.id.im_satisfied_expression, R.id.tv_satisfied_rating_new -> {
                satisfaction = 1
                val event =
                    if (isNewStyle) GameRatingEvents.INSTANCE.evaluatePageshowResultEvent else GameRatingEvents.INSTANCE.judgementSubmitFirstEvent
                L.d(TAG, event, "packageName:$packageName", "satisfaction", satisfaction)
                Analytics.kind(event).put("packageName", packageName)
                    .put("satisfaction", satisfaction).send()
                ToastUtil.showShort(R.string.rating_submit_success_toast)
                submitRating()
                dismiss()
            }
        }
    }

    /**
     * Returns the held reason as is, -1 when none has been picked.
     */
    fun getReason(): Int {
        return reason
    }

    /**
     * 更新UI
     */
    fun updateUiStyle() {
        // 1.满意度评分
        if (isNewStyle) {
            // The heading text set here is what onClick later compares against to choose the close
            // event, so the two must use the same string resources.
            L.w("new_dialog", "开关开启，更换UI")
            // 结果评价
            requireView().findViewById<TextView>(R.id.tv_rating_suggest).text =
                resources.getString(R.string.new_rating_satisfaction)
            requireView().findViewById<LinearLayout>(R.id.rl_satisfaction_rating_new).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_satisfaction_rating).visibility = View.GONE
            // 隐藏关闭按钮
            if (hideCloseButton) {
                L.w("new_dialog", "开关开启，隐藏关闭按钮")
                requireView().findViewById<ImageView>(R.id.im_rating_close).visibility = View.GONE
            } else {
                L.w("new_dialog", "开关关闭，显示关闭按钮")
                requireView().findViewById<ImageView>(R.id.im_rating_close).visibility = View.VISIBLE
            }
        } else {
            L.w("new_dialog", "开关关闭，保持原本样式")
            // 结果评价
            requireView().findViewById<TextView>(R.id.tv_rating_suggest).text =
                resources.getString(R.string.rating_satisfaction)
            requireView().findViewById<LinearLayout>(R.id.rl_satisfaction_rating_new).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_satisfaction_rating).visibility = View.VISIBLE
            // 原本显示关闭按钮
            requireView().findViewById<ImageView>(R.id.im_rating_close).visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing beyond the base class; the 300 ms dismiss posted in onReasonSelected checks
     * isAdded itself.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Log tag passed to L.d for each analytics event logged here.
         */
        private const val TAG = "satisfaction_rating_analytic"

        /**
         * Returns a dialog with empty name, icon and package and appId -1, so setGameInfo must be
         * called before it is shown.
         */
        fun newInstance(): SatisfactionRatingDialogFragment {
            return SatisfactionRatingDialogFragment()
        }
    }
}
