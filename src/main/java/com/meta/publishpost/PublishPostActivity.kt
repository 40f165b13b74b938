/*
 * Runs a post editor screen: a title field and a rich-text body that takes emoticons, images,
 * videos and game cards as spans, plus an optional forum block picked from a horizontal list.
 * onCreate wires the views, the emoticon board and the view model in a fixed order, then restores
 * any saved draft for the current user and gameCircleId. Toolbar clicks pass a permission check
 * and open the Matisse picker or the add-game screen, and onActivityResult turns the results into
 * spans. Sending goes through the view model: its qaResult either shows a ban dialog or clears the
 * draft, passes the post as JSON to UploadFileService and finishes. The mimeTypes field carries
 * the chosen media kind from the click, through the picker, to the result.
 */
package com.meta.publishpost

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.hero.zhaoq.emotionboardlib.adapter.PageSetAdapter
import com.hero.zhaoq.emotionboardlib.entity.EmoticonBean
import com.hero.zhaoq.emotionboardlib.entity.PageSetEntity
import com.hero.zhaoq.emotionboardlib.utils.ImageBase.Scheme
import com.hero.zhaoq.emotionboardlib.widget.EmoticonsFuncView
import com.hero.zhaoq.emotionboardlib.widget.EmoticonsIndicatorView
import com.hero.zhaoq.emotionboardlib.widget.EmoticonsToolBarView
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.ext.dp
import com.meta.common.ext.gone
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.visible
import com.meta.common.mmkv.MMKVManager
import com.meta.common.utils.DateUtils
import com.meta.common.utils.DisplayUtil
import com.meta.common.utils.ToastUtil
import com.meta.p4n.trace.L
import com.meta.pojos.MetaUserInfo
import com.meta.pojos.event.EditFileEvent
import com.meta.publishpost.adapter.ForumBlockAdapter
import com.meta.publishpost.bean.CommunityRuleBean
import com.meta.publishpost.bean.DraftEditData
import com.meta.publishpost.bean.DraftEditorBlock
import com.meta.publishpost.bean.ForumBlockListBean
import com.meta.publishpost.bean.GameVm
import com.meta.publishpost.bean.ImageVm
import com.meta.publishpost.bean.PostForumData
import com.meta.publishpost.bean.PublishQABean
import com.meta.publishpost.bean.PublishResultBean
import com.meta.publishpost.bean.ResultGameBean
import com.meta.publishpost.bean.VideoVm
import com.meta.publishpost.helper.PublishPostPlayerHelper
import com.meta.publishpost.service.UploadFileService
import com.meta.publishpost.viewmodel.PublishPostViewModel
import com.meta.richeditor.RichEditText
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.login.ILoginModule
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.app.common.image.MetaGlide
import app.shared.ui.util.ActivityTracker
import app.core.util.format.FileSizeFormatter
import app.media.callback.SpanClickListener
import com.app.editor.model.CommentListener
import com.app.editor.model.ImageSpanInfo
import app.media.model.MediaInfo
import com.app.editor.span.BlockImageSpan
import com.app.editor.util.hideKeyboard
import event.publish.PublishEvents
import com.app.publish.util.DraftRepository
import com.app.publish.util.EditorBlockUtil
import com.app.publish.util.InputLengthFilter
import com.emotion.board.lib.EmotionsPageManager
import com.emotion.board.lib.keyboard.GameAnalyticsEvents
import com.emotion.board.lib.listener.EmoticonClickListener
import com.emotion.board.lib.span.EmoticonSpan
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.JvmField

@Route(path = "/edit/publishpostActivity", name = "发帖页面")
class PublishPostActivity : BaseKtActivity(),
    EmoticonsFuncView.OnIndicatorListener,
    EmoticonsToolBarView.OnToolBarItemClickListener {


    /**
     * Built by EmotionsPageManager from emoticonClickListener in initEmoticon. It stays
     * uninitialised if that call throws.
     */
    private lateinit var pageSetAdapter: PageSetAdapter
    /**
     * Must be assigned in initEmoticonListener before initEmoticon runs, because the adapter is
     * created with it.
     */
    private lateinit var emoticonClickListener: EmoticonClickListener<Any>
    private lateinit var mEmoticonsFuncView: EmoticonsFuncView
    private lateinit var mEmoticonsIndicatorView: EmoticonsIndicatorView
    private lateinit var mEmoticonsToolBarView: EmoticonsToolBarView
    private lateinit var rvBlock: RecyclerView
    private lateinit var forumBlockAdapter: ForumBlockAdapter
    /**
     * Its LiveData drives the publish outcome (qaResult), the rule page (communityRule) and the
     * block list (forumBlocks).
     */
    private lateinit var viewModel: PublishPostViewModel
    /**
     * Read once in loadCurrentUser. Its uuId selects the per-user draft store, so it must be
     * loaded before a draft is read or cleared.
     */
    private var currentUser: MetaUserInfo? = null
    /**
     * Holds the forum blocks shown in rvBlock. uploadPost indexes it with the adapter's selected
     * index, so it must stay in the same order as the adapter data.
     */
    private var blockList: MutableList<ForumBlockListBean.DataBean>? = null
    private lateinit var emojiKeyboard: GameAnalyticsEvents
    /**
     * Shown once as a first-use tip above rvBlock. Dismissing it clears the tip flag in MMKV.
     */
    private lateinit var popupWindow: PopupWindow
    /**
     * Measured height of the tip view, taken before it is ever shown. showFirstTipPopup uses it to
     * place the popup above the list.
     */
    private var popupHeight: Int = 0
    /**
     * Set only by showForbidDialog. It is dismissed on destroy and when a community rule result
     * arrives.
     */
    private var failedDialogFragment: SimpleDialogFragment? = null


    companion object {
        const val TAG = "PublishPostActivity"
        /**
         * Request code for the Matisse picker. Both images and videos come back under it.
         */
        const val REQUEST_CODE_CHOOSE = 23

        /**
         * The add-game screen is started with this request code and also given
         * RESULT_CODE_ADDGAME. onActivityResult accepts only that pair, not RESULT_OK.
         */
        const val REQUEST_CODE_ADDGAME = 2
        const val RESULT_CODE_ADDGAME = 2

        /**
         * Extra key under which the add-game screen returns the chosen game as a JSON string.
         */
        const val RESULT_DATA = "data"

        /**
         * checkPermissionsAndPick requires all three of these. onRequestPermissionsResult retries
         * only when the granted count equals this array's size, which is 3.
         */
        var allpermissions = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
        )
    }

    /**
     * Key under which drafts are stored and the block list is loaded. It defaults to an empty
     * string when the extra is missing.
     */
    @JvmField
    @Autowired(name = "gameCircleId")
    var gameCircleId: String = ""

    @JvmField
    @Autowired(name = "gameCircleName")
    var gameCircleName: String = ""

    /**
     * When this is non-null, back navigation shows the exit dialog instead of saving a draft, and
     * a successful publish posts EditFileEvent.
     */
    @JvmField
    @Autowired(name = "resId")
    var resId: String? = null

    @JvmField
    @Autowired(name = "articleTitle")
    var articleTitle: String? = null

    @JvmField
    @Autowired(name = "articleContent")
    var articleContent: String? = null

    /**
     * Matched against each block's blockId in handleForumBlocks to preselect a block. It is also
     * sent as oldBlockIds.
     */
    @JvmField
    @Autowired(name = "blockId")
    var articleBlockId: String? = null

    override fun getActName() = "社区发帖Activity"

    override fun layoutId(): Int {
        return R.layout.activity_publish_post
    }

    /**
     * Cleared when the emoticon board cannot be built. updateState then stops re-enabling or
     * re-colouring the emoji entry, and disableEmojiEntry acts only while it is false.
     */
    private var downloadEmotion: Boolean = true

    /**
     * Shared state set by the image and video click handlers. openMediaPicker and doAddImage
     * compare it with MimeType.ofImage() to choose image or video handling, so it must be set
     * before checkPermissionsAndPick.
     */
    private var mimeTypes: Set<MimeType> = MimeType.ofImage()

    private val editorPaddingLeft by lazy {
        resources.getDimension(R.dimen.editor_padding_left)
    }
    private val editorPaddingRight by lazy {
        resources.getDimension(R.dimen.editor_padding_right)
    }

    private val imageWidth by lazy { resources.getDimension(R.dimen.editor_image_width).toInt() }

    private val imageMaxHeight by lazy { resources.getDimension(R.dimen.editor_image_max_height).toInt() }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {}

    private val screenWidth by lazy { Resources.getSystem().displayMetrics.widthPixels }

    /**
     * Width available to block spans. For example, a 1080px screen with 48px padding on each side
     * gives 1080 - 48 - 48 - 6 = 978px.
     */
    private val editorWidth: Int
        get() = (screenWidth - editorPaddingLeft - editorPaddingRight - 6).toInt()

    private val gameItemHeight by lazy { resources.getDimension(R.dimen.editor_game_height).toInt() }

    private val gameIconSize by lazy { resources.getDimension(R.dimen.editor_game_icon_size).toInt() }

    /**
     * Both limits are enforced by InputLengthFilter in initView. The body limit is also checked by
     * the emoticon listener through getMaxLength.
     */
    private val titleMaxLength = 50
    private val contentMaxLength = 20000


    /**
     * The order matters. inject fills gameCircleName before initView uses it. initView assigns the
     * emoticon views that initEvent needs. initEmoticonListener must come before initEmoticon.
     * initEmojiKeyboard must run before updateState, which calls emojiKeyboard. initPopupWindow
     * sets popupHeight before the view model can deliver blocks. loadCurrentUser must precede
     * handleRestoreDraft.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityTracker.register(this)
        ARouter.getInstance().inject(this)
        initView()
        initPopupWindow() // 初始化 PopupWindow
        initEvent()
        initEmoticonListener()
        initEmoticon()
        initEmojiKeyboard()
        initViewModel()
        loadCurrentUser()
        handleRestoreDraft()
        // Starts with the title unfocused, so the toolbar icons show their selected drawables and
        // the entries are enabled.
        updateState(false)
        showKeyboardDelayed()
    }

    /**
     * The 200ms delay gives the window time to attach and take focus before the soft keyboard is
     * requested.
     */
    private fun showKeyboardDelayed() {
        Handler().postDelayed({
            showSoftKeyboard()
        }, 200)
    }

    private fun showSoftKeyboard() {
        findViewById<EditText>(R.id.etTitle).isFocusable = true
        findViewById<EditText>(R.id.etTitle).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.etTitle).requestFocus()
        // Puts the cursor at the end of any title restored from a draft.
        findViewById<EditText>(R.id.etTitle).setSelection(findViewById<EditText>(R.id.etTitle).text.toString().length)
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(findViewById<EditText>(R.id.etTitle), 0)
    }

    private fun initView() {
        mEmoticonsFuncView = findViewById(com.hero.zhaoq.emotionboardlib.R.id.view_epv)
        mEmoticonsIndicatorView = findViewById(com.hero.zhaoq.emotionboardlib.R.id.view_eiv)
        mEmoticonsToolBarView = findViewById(com.hero.zhaoq.emotionboardlib.R.id.view_etv)
        rvBlock = findViewById(R.id.rv_block)

        val layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        rvBlock.layoutManager = layoutManager
        // The adapter is given blockList before the list is created. Data reaches it later through
        // replaceData in handleForumBlocks.
        forumBlockAdapter = ForumBlockAdapter(R.layout.item_form_block, this@PublishPostActivity, blockList)
        rvBlock.adapter = forumBlockAdapter

        blockList = mutableListOf()
        forumBlockAdapter.setGameCircleName(gameCircleName)
        var filters = arrayOf<InputFilter>(
            InputLengthFilter(titleMaxLength, this)
        )
        findViewById<EditText>(R.id.etTitle).filters = filters

        filters = arrayOf(
            InputLengthFilter(contentMaxLength, this)
        )
        findViewById<RichEditText>(R.id.richEditText).filters = filters
        // Attaches the player helper to frame_play. openBlockDetail later plays videos through the
        // same helper.
        PublishPostPlayerHelper.attach(this, findViewById(R.id.frame_play))

    }

    private fun initPopupWindow() {
        // The tip view is inflated with no parent, so it is measured explicitly below to learn its
        // height.
        val popupView = LayoutInflater.from(this).inflate(R.layout.view_block, null)
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Any dismissal, including an outside touch, sets the flag to false, so showFirstTipPopup
        // shows the tip only once.
        popupWindow.setOnDismissListener {
            MMKVManager.getCommunityEditFirstTip().putBoolean("key_community_edit_first_tip", false)
        }
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // Measuring with UNSPECIFIED gives the natural height before the popup is attached.
        // showFirstTipPopup needs this height for its offset.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        popupHeight = popupView.measuredHeight
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.ll_AddImage).setOnAntiViolenceClickListener {
            Analytics.kind(PublishEvents.publishAddImage)
                .put("gameCircleName", gameCircleName)
                .send()
            // Record the media kind first. The permission callback or the picker result may arrive
            // later and still read it.
            mimeTypes=MimeType.ofImage()
            checkPermissionsAndPick()

        }
        findViewById<LinearLayout>(R.id.ll_AddGame).setOnAntiViolenceClickListener {
            Analytics.kind(PublishEvents.publishAddGame)
                .put("gameCircleName", gameCircleName)
                .send()
           addGame()
        }

        findViewById<LinearLayout>(R.id.ll_AddVideo).setOnAntiViolenceClickListener {
            Analytics.kind(PublishEvents.publishAddVideo)
                .put("gameCircleName", gameCircleName)
                .send()
            mimeTypes=MimeType.ofVideo()
            checkPermissionsAndPick()
        }

        //编辑框焦点监听
        findViewById<EditText>(R.id.etTitle).setOnFocusChangeListener { _, b ->
            updateState(b)
        }

        // Focusing the body always reveals the bottom toolbar. Unlike the title, it does not
        // disable the insert buttons.
        findViewById<RichEditText>(R.id.richEditText).setOnFocusChangeListener { _, b ->
            if (b) {
                if (findViewById<LinearLayout>(R.id.ll_select).visibility == View.GONE) {
                    findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
                }
            }
        }

        // Both text watchers call updateSendButton, so the send button reflects whichever field
        // changed last.
        findViewById<RichEditText>(R.id.richEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateSendButton()
            }

        })

        findViewById<EditText>(R.id.etTitle).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateSendButton()
            }

        })

        // Closes everything that covers the editor: the emoji panel, the toolbar row and the
        // keyboard. Clearing focus on both fields stops the keyboard from reopening.
        findViewById<ImageView>(R.id.publish_img_soft).setOnAntiViolenceClickListener {
            Analytics.kind(PublishEvents.publishSoftClose)
                .put("gameCircleName", gameCircleName)
                .send()
            if (findViewById<LinearLayout>(R.id.ll_rootEmojiPanel).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ll_rootEmojiPanel).visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.ll_select).visibility = View.GONE
            hideKeyboard(this@PublishPostActivity)
            findViewById<EditText>(R.id.etTitle).clearFocus()
            findViewById<RichEditText>(R.id.richEditText).clearFocus()
        }

        // The minimum length counts title and body together. For example, with getMinLength 10, a
        // 4-character title plus a 5-character body gives 9, so the toast is shown and nothing is
        // sent.
        findViewById<RelativeLayout>(R.id.publish_tv_send).setOnAntiViolenceClickListener {
            val titleLength: Int = findViewById<EditText>(R.id.etTitle).text.toString().length
            val contentLength: Int =
                titleLength + findViewById<RichEditText>(R.id.richEditText).text.toString().length
            if (contentLength < findViewById<RichEditText>(R.id.richEditText).getMinLength) {
                ToastUtil.showShort(
                    getString(
                        R.string.error_content_default,
                        findViewById<RichEditText>(R.id.richEditText).getMinLength
                    )
                )
            } else {
                // Passing false shows the spinner and disables the button. The qaResult observer
                // passes true to restore it.
                setSendLoading(false)
                Analytics.kind(PublishEvents.publishSend)
                    .put("gameCircleName", gameCircleName)
                    .send()
                viewModel.uploadPost()
            }
        }
        findViewById<ImageView>(R.id.publish_img_back).setOnAntiViolenceClickListener {
            Analytics.kind(PublishEvents.publishBack)
                .put("gameCircleName", gameCircleName)
                .send()
            // A screen opened without resId saves a draft and closes. One opened with resId asks
            // first through the exit dialog, which never saves.
            if (resId == null) {
                saveDraft()
                hideKeyboard(this@PublishPostActivity)
                finish()
            } else {
                showExitDialog()
            }
        }

        mEmoticonsFuncView.setOnIndicatorListener(this)
        mEmoticonsToolBarView.setOnToolBarItemClickListener(this)

    }


    //表情点击监听
    private fun initEmoticonListener() {
        // Delete presses go straight to EmotionsPageManager. Other presses insert the emoticon
        // only if it has text content, its icon file exists and the text still fits.
        emoticonClickListener = object : EmoticonClickListener<Any> {
            override fun onEmoticonClick(o: Any?, actionType: Int, isDelBtn: Boolean) {
                if (isDelBtn) {
                    EmotionsPageManager.deleteEmoticon(findViewById<RichEditText>(R.id.richEditText))
                } else {
                    if (o == null) {
                        return
                    }
                    val emoticon = o as EmoticonBean
                    val content = emoticon.content
                    // The cropped URI is used both as the file path for the existence check and as
                    // the Glide source.
                    val uri = Scheme.FILE.crop(emoticon.iconUri)

                    if (TextUtils.isEmpty(content)) {
                        return
                    }
                    //若找不到文件资源
                    val currentFile = File(uri)
                    if (!currentFile.exists()) {
                        return
                    }
                    // Two conditions must hold: the body must be under the limit, and the emoticon
                    // text must still fit. For example, with max 20000 and 19995 characters
                    // already present, a 7-character code would reach 20002, so nothing is
                    // inserted.
                    if (findViewById<RichEditText>(R.id.richEditText).text.toString().length
                        < findViewById<RichEditText>(R.id.richEditText).getMaxLength
                        &&
                        findViewById<RichEditText>(R.id.richEditText).text.toString().length
                        + content.length <= findViewById<RichEditText>(R.id.richEditText).getMaxLength) {
                        // The icon is decoded into a Bitmap asynchronously. The span is inserted
                        // only when onResourceReady fires, so a failed load inserts nothing.
                        val requestBuilder = MetaGlide
                            .with(this@PublishPostActivity)
                            .asBitmap()
                            .load(uri)

                        val imageSynchronousTarget: SimpleTarget<Bitmap> =
                            object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(
                                    bitmap: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    insertEmoticon(content, bitmap)
                                }
                            }

                        requestBuilder.into(imageSynchronousTarget)

                    }

                }
            }
        }
    }


    /**
     * Selecting a set in the toolbar switches the paging view to it. emoticonSetChanged then
     * reports the change back to the toolbar.
     */
    override fun onToolBarItemClick(pageSetEntity: PageSetEntity<*>) {
        mEmoticonsFuncView.setCurrentPageSet(pageSetEntity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Image and video picks share this request code. doAddImage tells them apart using
        // mimeTypes.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            val paths = Matisse.obtainPathResult(data)
            doAddImage(paths)
        } else if (requestCode == REQUEST_CODE_ADDGAME && resultCode == RESULT_CODE_ADDGAME) {
            val gameBean = data?.getStringExtra(RESULT_DATA)
            // The game arrives as JSON under RESULT_DATA and is mapped field by field into GameVm,
            // with an empty final argument.
            val resultBean = Gson().fromJson(gameBean, ResultGameBean::class.java)
            L.d("游戏卡片", resultBean.gameName, resultBean.fileSize, resultBean.appDownCount)

            insertGame(
                GameVm(
                    resultBean.gameId,
                    resultBean.gameName,
                    resultBean.fileSize,
                    resultBean.appDownCount,
                    resultBean.iconUrl,
                    ""
                )
            )

        }
    }

    /**
     * Runs on IO, one path at a time, so blocks are inserted in the order they were picked. Each
     * insertion switches to Main because it changes the editor.
     */
    private fun doAddImage(urls: List<String>) {
        //支持多图片选择
        launch(Dispatchers.IO) {
            urls.forEach { path ->
                // 只读取尺寸,不解码像素
                val options = BitmapFactory.Options()
                // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
                // allocating the bitmap.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)
                withContext(Dispatchers.Main) {
                    val vm: ImageSpanInfo = if (mimeTypes == MimeType.ofImage()) {
                        ImageVm(path, options.outWidth, options.outHeight)
                    } else {
                        VideoVm(path, "", options.outWidth, options.outHeight)
                    }
                    insertImageBlock(path, vm, options.outWidth, options.outHeight, true)
                }
            }
        }

    }

    /**
     * Converts the size from bytes to megabytes with one decimal. For example, "5242880" gives
     * 5242880 / 1024 / 1024 = 5.0. A null size or popularity is treated as "0".
     */
    private fun insertGame(vm: GameVm, isSelected: Boolean = false) {
        val downCount = "%.1f".format((vm.size ?: "0").toFloat() / 1024f / 1024f)
        val appDownCount = FileSizeFormatter.format((vm.popularity ?: "0").toLong())
        val width = editorWidth
        // The card is sized to the editor width computed at call time, with imageMaxHeight as its
        // height bound.
        val mediaInfo = MediaInfo(vm, width, imageMaxHeight)
        mediaInfo.isSelected = isSelected
        findViewById<RichEditText>(R.id.richEditText).insertGameSpan(
            vm.iconUrl, vm.appName,
            getString(R.string.game_size, downCount),
            getString(R.string.game_downCount, appDownCount),
            gameItemHeight,
            width,
            mediaInfo,
            object : SpanClickListener {
                override fun onSpanClick(blockImageSpan: BlockImageSpan) {
                    // Game spans pass an empty contentId. openBlockDetail only uses contentId for
                    // images.
                    openBlockDetail("", blockImageSpan)
                }
            }
        )
    }


    //打开媒体选择器
    private fun openMediaPicker() {
        // The value from EditorBlockUtil is used as the number of items the picker may still
        // select. Zero means the limit is reached and a toast is shown instead.
        var curSelCount: Int
        if (mimeTypes == MimeType.ofImage()){
             curSelCount = EditorBlockUtil.countImages(findViewById<RichEditText>(R.id.richEditText).content)
        }else{
             curSelCount = EditorBlockUtil.countVideos(findViewById<RichEditText>(R.id.richEditText).content)
        }


        if (curSelCount == 0) {
            if (mimeTypes == MimeType.ofImage()){
                ToastUtil.showShort(getString(R.string.error_over_count_img_default, 20))
            }else{
                ToastUtil.showShort(getString(R.string.error_over_count_video_default, 3))
            }

        } else {
            if (mimeTypes == MimeType.ofImage()){
                // Images can also be captured with the camera. Videos below cannot. Both flows
                // return under REQUEST_CODE_CHOOSE.
                Matisse.from(this)
                    .choose(mimeTypes, false)
                    .capture(true)
                    .captureStrategy(CaptureStrategy(true, "com.meta.box.fileprovider", "test"))
                    .maxSelectable(curSelCount) // 最大选择数量
                    .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(GlideEngine())
                    .setOnSelectedListener { _, _ -> }
                    .showSingleMediaType(true)
                    .originalEnable(true)
                    .maxOriginalSize(10)
                    .autoHideToolbarOnSingleTap(true)
                    .forResult(REQUEST_CODE_CHOOSE)
            }else{
                Matisse.from(this)
                    .choose(mimeTypes, false)
                    .capture(false)
                    .captureStrategy(CaptureStrategy(true, "com.meta.box.fileprovider", "test"))
                    .maxSelectable(curSelCount) // 最大选择数量
                    .maxVideoLength(2400000L)
                    .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(GlideEngine())
                    .setOnSelectedListener { _, _ -> }
                    .showSingleMediaType(true)
                    .originalEnable(true)
                    .maxOriginalSize(10)
                    .autoHideToolbarOnSingleTap(true)
                    .forResult(REQUEST_CODE_CHOOSE)
            }


        }
    }


    /**
     * Keeps the toolbar highlight in step with the set the paging view is showing.
     */
    override fun emoticonSetChanged(pageSetEntity: PageSetEntity<*>) {
        mEmoticonsToolBarView.setToolBtnSelect(pageSetEntity.uuid)
    }

    override fun playTo(position: Int, pageSetEntity: PageSetEntity<*>) {
        mEmoticonsIndicatorView.playTo(position, pageSetEntity)
    }

    override fun playBy(oldPosition: Int, newPosition: Int, pageSetEntity: PageSetEntity<*>) {
        mEmoticonsIndicatorView.playBy(oldPosition, newPosition, pageSetEntity)
    }

    override fun onBackPressed() {
        // Mirrors the back-icon handler, so the system back key behaves the same way.
        if (resId == null) {
            saveDraft()
            super.onBackPressed()
        } else {
            showExitDialog()
        }
    }

    /**
     * Public accessors for downloadEmotion. updateState and disableEmojiEntry read the same field.
     */
    fun setDownloadEmotion(downloadEmotion: Boolean) {
        this.downloadEmotion = downloadEmotion
    }

    fun isDownloadEmotion(): Boolean {
        return downloadEmotion
    }


    /**
     * Wraps the code in a SpannableString so the bitmap replaces the whole code in the display,
     * while the text still holds the code itself.
     */
    private fun insertEmoticon(code: String, bmp: Bitmap) {
        val emoticonSpan = EmoticonSpan(this, bmp)
        val span = SpannableString(code)
        span.setSpan(emoticonSpan, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        var index = findViewById<RichEditText>(R.id.richEditText).selectionEnd
        val text = findViewById<RichEditText>(R.id.richEditText).text ?: return
        // selectionEnd is negative when the body has no selection. The body is then focused and
        // its cursor moved to the end, so the insert goes after the existing text.
        if (index < 0) {
            findViewById<RichEditText>(R.id.richEditText).isFocusable = true
            findViewById<RichEditText>(R.id.richEditText).isFocusableInTouchMode = true
            findViewById<RichEditText>(R.id.richEditText).requestFocus()
            findViewById<RichEditText>(R.id.richEditText).setSelection(text.length)
            index = findViewById<RichEditText>(R.id.richEditText).selectionEnd
        }
        if (index < text.length) {
            text.insert(index, span)
        } else {
            text.append(span)
        }
        findViewById<RichEditText>(R.id.richEditText).text = text
        // The cursor moves past the inserted code. For example, a 7-character code inserted at
        // index 3 leaves the cursor at 10.
        findViewById<RichEditText>(R.id.richEditText).setSelection(index + span.length)
    }

    private fun initEmoticon() {
        // Any failure while building the board clears downloadEmotion first. That lets
        // disableEmojiEntry, which checks the flag, grey out the emoji entry.
        try {
            pageSetAdapter = EmotionsPageManager.getAdapter(emoticonClickListener)
            bindEmoticonAdapter(pageSetAdapter)
        } catch (e: Exception) {
            downloadEmotion = false
            disableEmojiEntry()
            e.printStackTrace()
        }

    }

    //发帖成功,上传媒体
    private fun uploadPost(userInfo: PublishResultBean.UserInfoBean?) {

        // Runs after a successful publish. Media are not uploaded here: the body blocks, title,
        // circle, block choice and user info are passed as JSON to UploadFileService.
        val uploadIntent = Intent(this@PublishPostActivity, UploadFileService::class.java)

        val data = PostForumData()
        var fileList = mutableListOf<DraftEditorBlock>()

        var content: String?

        val draftBlocks: List<DraftEditorBlock> =
            EditorBlockUtil.toDraftBlocks(findViewById<RichEditText>(R.id.richEditText).content)

        // The content holds every block as JSON, including media. fileList repeats only the img
        // and video blocks so the service can upload them.
        content = Gson().toJson(draftBlocks)

        for (dBlock in draftBlocks) {
            if (dBlock.blockType == "img" || dBlock.blockType == "video") {
                fileList.add(dBlock)
            }
        }
        var title: String? = null


        // An empty title is sent as null rather than an empty string.
        if (findViewById<EditText>(R.id.etTitle).text.toString().isNotEmpty()) {
            title = findViewById<EditText>(R.id.etTitle).text.toString()
        }


        data.fileList = fileList
        data.content = content.toString()
        data.title = title
        data.gameCircleId = gameCircleId
        data.resId = resId
        data.gameCircleName = gameCircleName
        data.oldBlockIds = articleBlockId
        data.userInfo = userInfo

        // The chosen block is looked up by the adapter's selected index in blockList. This relies
        // on both holding the same list in the same order.
        if (forumBlockAdapter.isChecked()) {
            val list = blockList ?: return
            val block = list[forumBlockAdapter.getSelectedIndex()]
            if (block == null) {
                return
            } else {
                data.blockId = block.blockId.toString()
            }

        }


        var uploadJson = Gson().toJson(data)

        // The service receives the whole post under the "upload_data" extra.
        uploadIntent.putExtra("upload_data", uploadJson)

        startService(uploadIntent)



    }

    // 初始化表情面板设置
    private fun bindEmoticonAdapter(pageSetAdapter: PageSetAdapter?) {
        // Each page set becomes a toolbar tab before the adapter is set. With no sets, the emoji
        // button is swapped for a text icon and disabled.
        if (pageSetAdapter != null) {
            val pageSetEntityList: ArrayList<PageSetEntity<*>>? = pageSetAdapter.getPageSets()
            if (pageSetEntityList != null && pageSetEntityList.size > 0) {
                for (pageSetEntity in pageSetEntityList) {
                    mEmoticonsToolBarView.addToolBarItem(pageSetEntity)
                }
                mEmoticonsFuncView.setAdapter(pageSetAdapter)
                findViewById<ImageView>(R.id.ivAddEmoji).isEnabled = true

            } else {

                findViewById<ImageView>(R.id.ivAddEmoji).setImageResource(com.hero.zhaoq.emotionboardlib.R.drawable.icon_text)
                findViewById<ImageView>(R.id.ivAddEmoji).isEnabled = false

            }
        }

    }

    /**
     * The keyboard helper gets the body, the panel, the emoji button and the scroll view, and
     * manages switching between the soft keyboard and the panel.
     */
    private fun initEmojiKeyboard() {
        emojiKeyboard = GameAnalyticsEvents(
            this,
            null,
            findViewById<RichEditText>(R.id.richEditText),
            findViewById<LinearLayout>(R.id.ll_rootEmojiPanel),
            findViewById<ImageView>(R.id.ivAddEmoji),
            findViewById<ScrollView>(R.id.scollView),
            true
        )
        emojiKeyboard.setListener(object : GameAnalyticsEvents.KeyboardListener {
            override fun onShowEmojiPanel() {
                // While the panel is shown, the window is not resized by the keyboard.
                // ADJUST_RESIZE is restored when it hides.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                Log.e("", "onShowEmojiPanel")
            }

            override fun onHideEmojiPanel() {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                Log.e("", "onHideEmojiPanel")
            }


        })
        emojiKeyboard.setAddImageListener(object : GameAnalyticsEvents.AddImageListener {
            override fun addImgClick() {
                Analytics.kind(PublishEvents.publishAddEmoji)
                    .put("gameCircleName", gameCircleName)
                    .send()
            }

        })

    }

    /**
     * The scroll view is pinned to its current height before the panel disappears. Its weight is
     * restored 50ms later by resetScrollWeight.
     */
    private fun hideEmojiPanelIfShown() {
        if (findViewById<LinearLayout>(R.id.ll_rootEmojiPanel).visibility == View.VISIBLE) {
            resetScrollLayout()
            findViewById<LinearLayout>(R.id.ll_rootEmojiPanel).visibility = View.GONE
            resetScrollWeight()
        }
    }

    /**
     * Shown only when resId is set. tv_delete closes the screen without saving a draft, and
     * tv_editCancel only dismisses the dialog.
     */
    private fun showExitDialog() {
        SimpleDialogFragment.newInstance()
            .layout(R.layout.dialog_edit_save)
            .onClick(R.id.tv_delete) {
                hideKeyboard(this)
                finish()
            }
            .dismissOnClick(R.id.tv_editCancel)
            .height(DisplayUtil.dip2px(47f))
            .atBottom()
            .cancelable(false)
            .show(this)


    }

    /**
     * Sets the height to the view's current pixel height and drops the weight, so hiding the panel
     * does not immediately stretch the scroll view.
     */
    private fun resetScrollLayout() {
        val layoutParams = findViewById<ScrollView>(R.id.scollView).layoutParams as LinearLayout.LayoutParams
        layoutParams.height = findViewById<ScrollView>(R.id.scollView).height
        layoutParams.weight = 0f
    }

    /**
     * Acts only after downloadEmotion has been cleared, and leaves the emoji panel hidden.
     */
    private fun disableEmojiEntry() {
        if (!downloadEmotion) {
            findViewById<LinearLayout>(R.id.ll_AddEmoji).isEnabled = false
            findViewById<ImageView>(R.id.ivAddEmoji).isEnabled = false
            findViewById<ImageView>(R.id.ivAddEmoji).setImageResource(R.drawable.icon_emoji_unsel)
            findViewById<LinearLayout>(R.id.ll_rootEmojiPanel).gone()

        }
    }

    //保存草稿
    private fun saveDraft() {

        // Reads the stored draft for this user and circle only to decide whether there is anything
        // to save or overwrite.
        val communityDraft = MMKVManager.getCommunityEditDraft(currentUser?.uuId)


        val editDraft: String? = communityDraft.getString(gameCircleId, "")



        // Returns only when there is no stored draft, the body is empty and the title is blank. If
        // an earlier draft exists, an empty editor still writes over it.
        if (editDraft.isNullOrBlank() && findViewById<RichEditText>(R.id.richEditText).content.isEmpty() && findViewById<EditText>(R.id.etTitle).text.isNullOrBlank()) {
            return
        }


        val draftData = DraftEditData()


        //文章标题
        if (findViewById<EditText>(R.id.etTitle).text.toString().isNotEmpty()) draftData.title =
            findViewById<EditText>(R.id.etTitle).text.toString()

        //文章正文内容
        val content = findViewById<RichEditText>(R.id.richEditText).content

        // The body is flattened into the same block list that uploadPost sends and restoreDraft
        // reads back.
        val draftBlocks: List<DraftEditorBlock> = EditorBlockUtil.toDraftBlocks(content)
        draftData.draftEditData = (draftBlocks)

        // 把草稿转换为json并储存
        val draftEditData = Gson().toJson(draftData)
        DraftRepository.saveDraft(gameCircleId, draftEditData)
        ToastUtil.showShort(getString(R.string.publish_save_draft))

    }

    /**
     * Writes an empty string, which handleRestoreDraft treats as no draft.
     */
    private fun clearDraft() {
        val communityEditDraft = MMKVManager.getCommunityEditDraft(currentUser?.uuId)
        communityEditDraft.putString(gameCircleId,"")

    }

    private fun addGame(){
        // As in openMediaPicker, the returned count is the number of games that may still be
        // added. Zero shows the limit toast with 20.
        val curSelCount: Int = EditorBlockUtil.countGames(findViewById<RichEditText>(R.id.richEditText).content)
        if (curSelCount == 0) {
            ToastUtil.showShort(getString(R.string.error_over_count_game_default, 20))
        } else {
            ModulesMgr
                .get(ICommunityModule::class.java)
                .gotoAddGame(
                    this,
                    REQUEST_CODE_ADDGAME,
                    RESULT_CODE_ADDGAME,
                    RESULT_DATA,
                    gameCircleName
                )
        }
    }

    /**
     * true hides and stops the spinner and re-enables the send button. false shows the spinning
     * progress image, disables the button and hides its label.
     */
    private fun setSendLoading(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<ImageView>(R.id.progress_bar).visibility = View.GONE
            findViewById<ImageView>(R.id.progress_bar).clearAnimation()
            findViewById<RelativeLayout>(R.id.publish_tv_send).isEnabled = true
            findViewById<TextView>(R.id.tv_publish_send).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.progress_bar).visible()
            val anim: Animation =
                AnimationUtils.loadAnimation(this@PublishPostActivity, R.anim.anim_send_loding)
            findViewById<ImageView>(R.id.progress_bar).startAnimation(anim)
            findViewById<RelativeLayout>(R.id.publish_tv_send).isEnabled = false
            findViewById<TextView>(R.id.tv_publish_send).visibility = View.INVISIBLE
        }
    }


    //根据参数更新底部相关布局
    private fun updateState(isFocus: Boolean) {
        // While the title has focus, the insert icons switch to their unselected drawables, the
        // entries are disabled and the emoji panel is closed, because spans go into the body.
        if (isFocus) {
            findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivAddEmoji).setImageResource(R.drawable.icon_emoji_unsel)
            findViewById<ImageView>(R.id.ivAddImage).setImageResource(R.drawable.icon_photo_unsel)
            findViewById<ImageView>(R.id.ivAddVideo).setImageResource(R.drawable.icon_video_unsel)
            findViewById<ImageView>(R.id.ivAddgame).setImageResource(R.drawable.icon_game_unsel)
            hideEmojiPanelIfShown()
        } else {
            // The emoji icon is only restored when the board loaded. Otherwise it keeps the
            // disabled drawable from disableEmojiEntry.
            if (downloadEmotion) {
                findViewById<ImageView>(R.id.ivAddEmoji).setImageResource(R.drawable.icon_emoji)

            }
            findViewById<ImageView>(R.id.ivAddImage).setImageResource(R.drawable.icon_photo_sel)
            findViewById<ImageView>(R.id.ivAddVideo).setImageResource(R.drawable.icon_video_sel)
            findViewById<ImageView>(R.id.ivAddgame).setImageResource(R.drawable.icon_game_sel)

        }
        // Without a loaded board the emoji entry stays disabled whatever the focus.
        if (downloadEmotion) {
            findViewById<LinearLayout>(R.id.ll_AddEmoji).isEnabled = !isFocus
        }

        findViewById<LinearLayout>(R.id.ll_AddImage).isEnabled = !isFocus
        findViewById<LinearLayout>(R.id.ll_AddVideo).isEnabled = !isFocus

        findViewById<LinearLayout>(R.id.ll_AddGame).isEnabled = !isFocus
        emojiKeyboard.setEnabled(!isFocus)

    }


    /**
     * Counts granted results and retries the pick only when every permission in allpermissions was
     * granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var granted = 0
        for (i in grantResults) {
            if (i == PackageManager.PERMISSION_GRANTED) {
                granted++
            }
        }

        if (granted == allpermissions.size) {
            checkPermissionsAndPick()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        failedDialogFragment?.dismiss()
    }

    @SuppressLint("StringFormatMatches")
    private fun initViewModel() {
        // The qaResult observer restores the send button before handling the result, so the
        // spinner stops whatever the outcome.
        viewModel = ViewModelProvider(this)[PublishPostViewModel::class.java]

        viewModel.qaResult.observe(this) {
            setSendLoading(true)
            handleQaResult(it)
        }

        viewModel.communityRule.observe(this) { communityRuleBean ->
            handleCommunityRule(communityRuleBean)
        }

        viewModel.forumBlocks.observe(this) {
            handleForumBlocks(it)
        }

        // The forum block list is loaded once per screen and delivered through forumBlocks.
        viewModel.loadForumBlocks(gameCircleId)
    }

    /**
     * An empty or null list hides the block row and its divider. Otherwise the block matching
     * articleBlockId is preselected, the list is copied into blockList and the first-use tip may
     * be shown.
     */
    private fun handleForumBlocks(forumBlockListBean: ForumBlockListBean) {
        val dataList = forumBlockListBean.data
        L.d("自定义模块", dataList?.size)
        if ((dataList == null || dataList.isEmpty())) {
            findViewById<View>(R.id.view_block).visibility = View.GONE

            rvBlock.visibility = View.GONE

        } else {
            // 遍历查找
            var existingBlock: ForumBlockListBean.DataBean? = null
            for (block in dataList) {
                if (block.blockId.toString() == articleBlockId) {
                    existingBlock = block
                    break
                }
            }

            if (existingBlock != null) {
                // The index is taken from dataList, the same order copied into blockList, so
                // uploadPost's lookup by selected index finds this block.
                val position = dataList.indexOf(existingBlock)

                forumBlockAdapter.setSelectedBlockId(articleBlockId)
                forumBlockAdapter.setSelectedIndex(position)
                forumBlockAdapter.setChecked(true)
                dataList[position].isCheck = true
            }

            rvBlock.visibility = View.VISIBLE
            findViewById<View>(R.id.view_block).visibility = View.VISIBLE

            blockList?.clear()
            blockList?.addAll(dataList)
            blockList?.let { forumBlockAdapter.replaceData(it) }
            showFirstTipPopup()
        }

    }

    /**
     * Shown only while the MMKV flag is still true. The popup's dismiss listener sets it to false.
     */
    private fun showFirstTipPopup() {
        if (MMKVManager.getCommunityEditFirstTip().getBoolean("key_community_edit_first_tip", true)) {

            // Posted so that rvBlock has been laid out and its height is known.
            rvBlock.post {
                val xOffset = 16.dp

                // Places the popup's bottom edge 12dp below the list's top edge. For example, a
                // 120px list, a 90px popup and 36px for 12dp give -(120 + 90 - 36) = -174px.
                val yOffset = -(rvBlock.height + popupHeight - 12.dp)
                popupWindow.showAsDropDown(rvBlock, xOffset, yOffset, Gravity.TOP)
            }
        }
    }

    /**
     * Either way the screen closes: a 200 return code opens the rule page with the returned data,
     * and any other code shows return_msg as a toast.
     */
    private fun handleCommunityRule(communityRuleBean: CommunityRuleBean) {
        if (communityRuleBean.return_code == 200) {
            ModulesMgr.get(ICommunityModule::class.java)
                .gotoCommunityWebDetail(this, communityRuleBean.data)
            failedDialogFragment?.dismiss()
            finish()
        } else {
            failedDialogFragment?.dismiss()
            finish()
            ToastUtil.showLong(communityRuleBean.return_msg)
        }
    }

    /**
     * The unformatted forbid_content string is the fallback. If formatTime converts to a non-blank
     * date, the string is formatted with that date instead.
     */
    private fun showForbidDialog(formatTime: String) {
        var content = getString(R.string.forbid_content)
        try {
            val date: String? = DateUtils.convertDate(formatTime.toLong())
            if (!date.isNullOrBlank()) {
                content = getString(R.string.forbid_content, date)
            }
        } catch (arithmeticException: ArithmeticException) {
            arithmeticException.printStackTrace()
        }
        // The dialog is kept in failedDialogFragment so the rule result, the cancel button and
        // onDestroy can dismiss it. tv_more asks the view model for the rule page.
        failedDialogFragment = SimpleDialogFragment.newInstance()
            .layout(R.layout.dialog_edit_forbid)
            .text(R.id.tv_content, content)
            .onClick(R.id.tv_more) { viewModel.forbidMore() }
            .onClick(R.id.tv_cancel) {
                failedDialogFragment?.dismiss()
                finish()
            }
            .outsideCancelable(false)
            .height(DisplayUtil.dip2px(47f))
            .atBottom()
            .cancelable(false)
            .touchable(false)
            .dimEnabled(false)
            .show(this)
    }

    /**
     * On a 200 return code, an endQuitTime later than now shows the ban dialog. Otherwise the post
     * counts as published. Any other code shows return_msg.
     */
    private fun handleQaResult(userInfo: PublishQABean) {
        if (userInfo.return_code == 200) {
            val endQuitTime = userInfo.data?.endQuitTime
            if (endQuitTime != null && endQuitTime > System.currentTimeMillis()) {
                userInfo.data?.endQuitTime?.let {
                    showForbidDialog(it.toString())
                }
            } else {
                onPublished(userInfo.data?.userInfo)
            }

        } else {
            ToastUtil.showShort(userInfo.return_msg)
        }

    }

    private fun loadCurrentUser() {
        currentUser = ModulesMgr.get(ILoginModule::class.java).currentUser
    }

    /**
     * The draft is cleared first, so a saved draft does not come back after a successful post. The
     * editor is read by uploadPost before the screen finishes.
     */
    private fun onPublished(userInfo: PublishResultBean.UserInfoBean?) {
        if (resId != null) {
            EventBus.getDefault().post(EditFileEvent())
        }
        //发帖成功,清除草稿
        clearDraft()

        //上传素材
        uploadPost(userInfo)

        //退出发帖编辑
        hideKeyboard(this)
        finish()
    }


    /**
     * Below API 23 these permissions are granted at install, so the picker opens directly.
     * Otherwise a missing permission triggers a request with code 1, and
     * onRequestPermissionsResult continues from there.
     */
    private fun checkPermissionsAndPick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var allGranted = true
            for (permission in allpermissions) {
                if (ContextCompat.checkSelfPermission(
                        applicationContext,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    allGranted = false
                }
            }
            if (allGranted) {
                openMediaPicker()
            } else {
                ActivityCompat.requestPermissions(this, allpermissions, 1)
            }
        } else {
            openMediaPicker()
        }
    }

    /**
     * The 50ms delay lets the hide take effect before the scroll view goes back to filling the
     * space by weight.
     */
    private fun resetScrollWeight() {
        Handler().postDelayed({
            val layoutParams =
                findViewById<ScrollView>(R.id.scollView).layoutParams as LinearLayout.LayoutParams
            layoutParams.weight = 1f
        }, 50)

    }

    /**
     * Sending is enabled as soon as either the body has content or the title has non-blank text.
     */
    private fun updateSendButton() {
        val content: Collection<*> = findViewById<RichEditText>(R.id.richEditText).content
        if (content.isEmpty() && findViewById<EditText>(R.id.etTitle).text.toString().isBlank()){
            findViewById<RelativeLayout>(R.id.publish_tv_send)
                .setBackgroundResource(R.drawable.bg_publish_unsel)
            findViewById<RelativeLayout>(R.id.publish_tv_send).isEnabled = false
        } else{
            findViewById<RelativeLayout>(R.id.publish_tv_send)
                .setBackgroundResource(R.drawable.bg_publish_sel)
            findViewById<RelativeLayout>(R.id.publish_tv_send).isEnabled = true
        }
    }


    //插入图片
    private fun insertImageBlock(
        resId: String,
        imageInfo: ImageSpanInfo,
        width: Int,
        height: Int,
        isSelected: Boolean
    ) {
        // The span's click listener captures resId, the local path or URL, so the image viewer
        // opens the same source.
        findViewById<RichEditText>(R.id.richEditText).insertImageSpan(
            resId, imageInfo, width, height, isSelected,
            object : SpanClickListener {
                override fun onSpanClick(blockImageSpan: BlockImageSpan) {
                    openBlockDetail(resId, blockImageSpan)
                }
            }
        )
    }


    /**
     * Images open in the image viewer with the single contentId at index 0, videos play in the
     * attached helper, and game cards only show a toast.
     */
    private fun openBlockDetail(contentId: String, blockImageSpan: BlockImageSpan) {
        val data = blockImageSpan.blockImageSpanVm.data
        when (data) {
            is ImageVm -> {
                val images: ArrayList<String> = ArrayList()
                images.add(contentId)
                ModulesMgr.get(IGameDetailModule::class.java)
                    .gotoImageDetail(this@PublishPostActivity, images, 0)
            }

            is VideoVm -> {
                val playerHelper = PublishPostPlayerHelper
                playerHelper.play(data.url, false)
            }

            is GameVm -> {
                ToastUtil.showShort(getString(R.string.toast_game_detail))
            }
        }
    }

    /**
     * Rebuilds the body in saved order. Text blocks are rebuilt from type, text and inline styles,
     * and media blocks are inserted unselected.
     */
    private suspend fun restoreDraft(savedBlock: List<DraftEditorBlock>) {

        // Unknown block types are skipped. Every block goes back to Main because it changes the
        // editor.
        savedBlock.forEach { block ->
            when (block.blockType) {
                "block_normal_text", "block_headline", "block_quote" -> {
                    val commentListener = CommentListener()
                    commentListener.type = block.blockType
                    commentListener.text = block.text
                    commentListener.inlineStyles = block.inlineStyleEntities

                    withContext(Dispatchers.Main) {
                        findViewById<RichEditText>(R.id.richEditText).addComment(commentListener)
                    }
                }

                "img" -> {
                    val imageVm = block.img
                    imageVm?.let {
                        withContext(Dispatchers.Main) {
                            // Image and video blocks go through the same insertion path, so
                            // restored media respond to clicks the same way as freshly picked
                            // ones.
                            insertImageBlock(it.url, it, it.width, it.height, false)
                        }
                    }
                }

                "video" -> {
                    val videoVm = block.video
                    videoVm?.let {
                        withContext(Dispatchers.Main) {
                            insertImageBlock(it.url, it, it.width, it.height, false)
                        }
                    }
                }

                "game" -> {
                    val gameVm = block.game
                    gameVm?.let {
                        withContext(Dispatchers.Main) {
                            insertGame(it)
                        }
                    }
                }
            }
        }
    }


    /**
     * Reads the draft JSON for this user and gameCircleId on IO. The title is set on Main, and the
     * body is rebuilt block by block by restoreDraft.
     */
    private fun handleRestoreDraft() {
            launch(Dispatchers.IO) {
            val draftJson = MMKVManager.getCommunityEditDraft(currentUser?.uuId).getString(gameCircleId, "")
            // A blank value, including the empty string written by clearDraft, means there is no
            // draft and the editor is left empty.
            if (!draftJson.isNullOrBlank()) {
                val draftData = Gson().fromJson(draftJson, DraftEditData::class.java)
                withContext(Dispatchers.Main) {
                    findViewById<EditText>(R.id.etTitle).setText(draftData.title)
                }
                draftData.draftEditData?.let { restoreDraft(it) }
            }
        }

    }

}
