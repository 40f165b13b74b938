/*
 * This activity is reached through the "/video/export" route and trims a recorded video to the
 * injected start and end times, then hands the trimmed file on to be saved and shared. onCreate
 * injects the router arguments before initView runs. initView parses the entity, works out the
 * source folder and loads a preview frame. setupListeners then creates the progress handler. Only
 * the bitmap-load callback calls cutVideo. That callback sizes the preview and starts the cut on
 * the IO dispatcher. The result comes back on Main and goes to VideoUtils.saveLocalVideo. isCancel
 * is set by the back actions and decides whether a failed cut shows a toast.
 */
package com.meta.videoedit

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.listener.OnVideoProgressListener
import com.meta.common.record.ResIdBean
import com.meta.common.room.bean.RecordVideoEntity
import com.meta.common.utils.DisplayUtil
import com.meta.common.utils.ToastUtil
import com.meta.common.utils.VideoInvocationHandler
import com.meta.common.utils.VideoUtils
import com.meta.p4n.trace.L
import com.meta.record.util.FileEditorUtil
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamerecord.IGameRecordModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.rating.IRatingModule
import app.recording.events.RecordingEvents
import core.router.api.launcher.ArouterHelper
import com.base.core.image.ImageLoader
import com.meta.location.helper.RouterInjector
import com.bumptech.glide.request.target.SimpleTarget as ResourceTarget
import com.bumptech.glide.request.transition.Transition as LoadTransition
import java.io.File
import androidx.core.content.ContextCompat
import kotlinx.coroutines.withContext
import kotlinx.android.synthetic.main.activity_video_export.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/video/export")
class VideoExportActivity : BaseKtActivity() {

    /**
     * The handler is passed to FileEditorUtil.executeCutVideo, and its listener updates the export
     * progress view.
     */
    private var videoHandler: VideoInvocationHandler? = null

    /**
     * This field holds RecordVideoEntity as JSON. A null or malformed string leaves recordEntity
     * null, so leaving the screen then skips relaunching the app.
     */
    @JvmField
    @Autowired(name = "recordVideoEntity")
    public var videoEntity: String? = null

    /**
     * This is the source video path. When it is null, initView goes straight to
     * launchAppAndFinish.
     */
    @JvmField
    @Autowired(name = "videoPath")
    public var path: String? = null

    /**
     * This is the folder part of the path, and it is given to VideoUtils.saveLocalVideo as the
     * save directory.
     */
    private var parentDir: String? = null

    /**
     * startTime and endTime are passed unchanged to executeCutVideo, which defines their units.
     */
    @JvmField
    @Autowired(name = "startTime")
    public var startTime: Int = 0

    @JvmField
    @Autowired(name = "endTime")
    public var endTime: Int = 0

    /**
     * Only the value "game" makes leaving the screen relaunch the recorded app. The value is also
     * forwarded to gotoShareRecord.
     */
    @JvmField
    @Autowired(name = "fromPage")
    public var type: String = "game"

    /**
     * This flag is set by the back button and the back arrow. Once set, cutVideo shows no error
     * toast on a failed cut.
     */
    var isCancel: Boolean = false

    private var recordEntity: RecordVideoEntity? = null

    override fun getActName(): String = "视频导出Activity"

    fun initView() {
        ModulesMgr.get(IRatingModule::class.java).banRatingThisActivity(VideoExportActivity::class.java.name)
        val str = path
        if (str == null) {
            launchAppAndFinish()
            return
        }
        try {
            recordEntity = Gson().fromJson(
                videoEntity,
                RecordVideoEntity::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Directory that holds the source video
        val indexOf = str.lastIndexOf("/")
        // For example, "/sdcard/rec/a.mp4" gives "/sdcard/rec".
        parentDir = str.substring(0, indexOf)

        // The preview box is half the screen height tall and the screen width minus 36dp wide.
        val maxHeight: Int = DisplayUtil.getScreenHeight(this) / 2
        val maxWidth: Int = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(36f)
        with(ImageLoader.with(this)) {
            asBitmap().load(str).into(object : ResourceTarget<Bitmap>() {
                override fun onResourceReady(res: Bitmap, trd: LoadTransition<in Bitmap>?) {
                    val originalHeight: Int = res.getHeight()
                    val originalWidth: Int = res.getWidth()
                    // Scale the preview to fit inside the available area, keeping its aspect ratio
                    val ratio =
                        Math.min(maxWidth.toFloat() / originalWidth, maxHeight.toFloat() / originalHeight)
                    // For example, a 1280x720 frame in a 640x800 box has ratios 0.5 and about
                    // 1.11, so the minimum 0.5 gives a 640x360 preview.
                    val width: Int = Math.round(originalWidth * ratio)
                    val height: Int = Math.round(originalHeight * ratio)
                    val layoutParams: ViewGroup.LayoutParams =
                        rl_center_video.layoutParams
                    layoutParams.height = height
                    layoutParams.width = width
                    rl_center_video.layoutParams = layoutParams
                    view_progress_export.visibility = View.VISIBLE
                    video_export.setImageBitmap(res)
                    // Cutting starts only after the preview frame has been delivered here.
                    cutVideo()
                }
            })
        }
    }

    override fun layoutId(): Int = R.layout.activity_video_export

    override fun onBackPressed() {
        // The flag is set before finishing so that a cut still running will not report an error
        // toast.
        isCancel = true
        launchAppAndFinish()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RouterInjector.initStatusBar(this, ContextCompat.getColor(this, R.color.black))
        ArouterHelper.getInstance().inject(this)
        initView()
        setupListeners()
    }

    override fun onDestroy() {
        videoHandler?.setListener(null)
        super.onDestroy()
    }

    fun setupListeners() {
        image_back.setOnClickListener {
            isCancel = true
            launchAppAndFinish()
        }
        // Each progress value reported during the cut is copied onto the export progress view.
        videoHandler = VideoInvocationHandler(object : OnVideoProgressListener {
            override fun onProgress(progress: Int) {
                view_progress_export.currentProgress = progress
            }

        })
    }

    fun launchAppAndFinish() {
        L.d("裁剪的视频", "${type} ${recordEntity}")
        // The app is relaunched only for "game" pages whose parsed entity has a non-blank package
        // name. The activity finishes either way.
        if ("game" == type) {
            val packageName = recordEntity?.packageName

            if (!packageName.isNullOrBlank()){
                ModulesMgr.get(IPlayModule::class.java).launchApp(this, recordEntity?.packageName, ResIdBean.newInstance(), true)

            }
        }
        finish()
    }

    fun cutVideo() {
        // The start event is sent before the null-path check.
        Analytics.kind(RecordingEvents.importStart).send()
        val filepath: String = path ?: return
        launch(Dispatchers.IO) {
            val result: String? = FileEditorUtil.executeCutVideo(
                this@VideoExportActivity,
                filepath!!,
                startTime,
                endTime,
                videoHandler
            )
            // A null result means the cut failed. A non-null result is the trimmed file's path,
            // which is saved and then reported as complete.
            withContext(Dispatchers.Main) {
            if (result != null) {
                view_progress_export.currentProgress = 100
                saveExportedVideo(result)
                Analytics.kind(RecordingEvents.importComplete).send()
            } else if (!isCancel) {
                ToastUtil.showShort(getString(R.string.export_error))
            }
            }
        }
    }

    fun saveExportedVideo(absPath: String?) {
        // A null path is ignored without saving.
        absPath?.let {
            val file = File(absPath)
            L.d("录制视频最终裁剪完成后", absPath)
            // The trimmed file is saved into the source video's folder, and SaveLocalVideoCallback
            // receives the outcome.
            VideoUtils.saveLocalVideo(
                this@VideoExportActivity,
                parentDir,
                file,
                SaveLocalVideoCallback(this@VideoExportActivity)
            )
        }
    }

    /**
     * The path and the page type are forwarded to the game-record module's share screen together
     * with the privacy flag.
     */
    fun shareRecord(isPrivate: Boolean, path: String?) {
        ModulesMgr.get(IGameRecordModule::class.java).gotoShareRecord(this,path, isPrivate, type)
    }
}
