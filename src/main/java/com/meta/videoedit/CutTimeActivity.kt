/*
 * Lets the user choose a start and end range of a local video, plays a looping preview, and on
 * finish either passes the range to the export flow or goes straight to sharing. onCreate runs
 * initView, which injects the router extras, then initData, which parses the record JSON, probes
 * the media, makes a per-session frame folder and builds the cancel dialog. Playback and listeners
 * are set up only if initData did not finish the activity. Frames are extracted on an IO coroutine
 * while a main-thread poller adds new files to the frame strip. Three Handlers run the frame
 * poller, the 100 ms progress marker and the loop-back seek check, and range callbacks drive
 * playback through the startTime, endTime, seekPending and wasPlaying fields.
 */
package com.meta.videoedit

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.ext.getDp
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.record.ResIdBean
import com.meta.common.room.bean.RecordVideoEntity
import com.meta.common.utils.FileHelper
import com.meta.common.utils.TimeUtil
import com.meta.p4n.trace.L
import com.meta.record.util.FileEditorUtil
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamerecord.IGameRecordModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.rating.IRatingModule
import com.meta.router.interfaces.business.videoedit.IVideoEditModule
import com.meta.videoedit.view.VideoFrameListView

import java.io.File

import app.recording.events.RecordingEvents
import core.common.media.info.MediaInfo
import core.router.api.launcher.ArouterHelper
import androidx.core.content.ContextCompat
import com.meta.location.helper.RouterInjector
import com.meta.location.helper.FileUriProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/video/cut")
class CutTimeActivity : BaseKtActivity(), VideoFrameListView.OnVideoRangeChangedListener {

    /**
     * Filled by the router injection in initView; a blank value makes initData leave via
     * backToSource before any playback setup.
     */
    @Autowired(name = "videoPath")
    @JvmField
    var path: String = ""

    /**
     * Chooses the dialog title text, is forwarded to export and share, and only "game" makes
     * backToSource relaunch an app.
     */
    @Autowired(name = "fromPage")
    @JvmField
    var type: String = "game" // 默认值为"game"

    private var recordEntity: RecordVideoEntity? = null

    /**
     * Raw JSON kept as received and passed unchanged to export or share; recordEntity holds the
     * parsed copy.
     */
    @Autowired(name = "recordVideoEntity")
    @JvmField
    var videoEntity: String? = null
    private var mMediaInfo: MediaInfo? = null
    /**
     * Gate for the frame poller; once false, a queued run skips the directory scan.
     */
    private var parsingFrame = true
    private var frameDir = ""

    // 状态管理变量
    private var seekPending = false
    /**
     * Set only while the video is playing at drag time, and cleared by the seek-complete listener
     * after it resumes playback.
     */
    private var wasPlaying = false
    /**
     * Written by the IO coroutine with the extraction result and read by frameLoader on the main
     * thread.
     */
    private var frameParsed = false
    /**
     * Range end in milliseconds: the full duration at first, then whatever the range view reports
     * on release.
     */
    private var endTime = 0
    private var startTime = 0
    private var cancelDialog: SimpleDialogFragment? = null

    // Handler 管理
    private val seekHandler = Handler()
    private val frameHandler = Handler()
    private val progressHandler = Handler()
    companion object {
        // Milliseconds per second, used to scale the media duration.
        const val TIME = 1000
        // Upper bound on thumbnails shown; the poller stops once the strip holds this many.
        const val frameCount = 10
        // Parent folder on external storage for each session's frame folder.
        val DEFAULT_DIR =
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "233LeYuanRecorded" + File.separator
        const val DEFAULT_WIDTH = 300
        const val DEFAULT_HEIGHT = 200
    }



    override fun layoutId(): Int {
        return R.layout.activity_cut_time
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must come first because it injects path, type and videoEntity, which initData
        // reads.
        initView()
        initData()
        // initData calls backToSource, which finishes, when path is blank; returning here keeps
        // the player from loading an empty path.
        if (isFinishing) return
        initListeners()
        initVideoView() // 初始化VideoView
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stopping the poller and removing every Handler callback keeps queued runnables from
        // touching views after destruction.
        stopParsing()


        // 移除所有Handler回调
        seekHandler.removeCallbacksAndMessages(null)
        frameHandler.removeCallbacksAndMessages(null)
        progressHandler.removeCallbacksAndMessages(null)

        //帧图片缓存删除
        if (File(frameDir).exists()) {
            try {
                // Removes the session's thumbnail files; a failure is only logged so destruction
                // continues.
                FileHelper.deleteDirWhitFile(File(frameDir))
            } catch (e: Exception) {
                L.e("my_record 编辑界面退出", e)
            }
        }
        cancelDialog?.dismiss()
    }

    override fun onBackPressed() {
        // Back never closes directly; the dialog's back button does it through backToSource.
        cancelDialog?.show(this)
    }

    fun initData() {
        try {
            // Gson yields null for a null string, and parse errors are caught, so recordEntity may
            // stay null; backToSource copes with that.
            recordEntity = Gson().fromJson(videoEntity, RecordVideoEntity::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (path.isBlank()) {
            backToSource()
            return
        }
        // Appending the current time in milliseconds gives each session its own folder, which
        // onDestroy deletes.
        frameDir = DEFAULT_DIR + System.currentTimeMillis().toString()
        FileHelper.getInstance().hasFileDir(frameDir)

        L.d("CutTimeActivity本地视频路径", path)
        mMediaInfo = MediaInfo(path)
        mMediaInfo?.prepare()
        val title = when {
            TextUtils.equals(type, "game") -> getString(R.string.from_game)
            TextUtils.equals(type, "photo") -> getString(R.string.from_photo)
            else -> getString(R.string.from_other)
        }
        // Duration is scaled by TIME into milliseconds, e.g. 12.5 becomes 12500; with no media
        // info endTime stays 0.
        endTime = (mMediaInfo?.duration?.times(TIME) ?: 0f).toInt()
        showCancelDialog(title)
    }

    fun initListeners() {
        findViewById<VideoFrameListView>(R.id.video_list).setOnVideoRangeChangedListener(this)
        findViewById<RelativeLayout>(R.id.rl_close)?.setOnClickListener {
            Analytics.kind(RecordingEvents.editCancelClick).send()
            cancelDialog?.show(this)
        }
        // 结束编辑
        findViewById<TextView>(R.id.tv_finish_video)?.setOnAntiViolenceClickListener {
            // Media info is released first, then finishEdit picks export or share, then the
            // activity closes.
            mMediaInfo?.release()
            finishEdit()
            finish()
        }
        findViewById<ImageView>(R.id.video_status).setOnClickListener {
            // Toggles playback and swaps the icon to match the new state.
            if (findViewById<VideoView>(R.id.videoView).isPlaying) {
                findViewById<ImageView>(R.id.video_status).setImageResource(R.drawable.icon_video_play)
                findViewById<VideoView>(R.id.videoView).pause()
            } else {
                findViewById<ImageView>(R.id.video_status).setImageResource(R.drawable.icon_video_stop)
                findViewById<VideoView>(R.id.videoView).start()
            }
        }
    }


    fun setupFrameList() {
        findViewById<VideoFrameListView>(R.id.video_list).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<VideoFrameListView>(R.id.video_list).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // The strip needs the media info and frame count before extraction fills the folder and
        // polling begins.
        findViewById<VideoFrameListView>(R.id.video_list).setVideoTime(mMediaInfo)
        findViewById<VideoFrameListView>(R.id.video_list).setFrameCount(frameCount)
        extractFrames()
        frameHandler.post(frameLoader)
    }
    fun extractFrames() {
        launch(Dispatchers.IO) {
            // Runs off the main thread; the poller sees the result only through frameParsed.
            frameParsed = FileEditorUtil.executeGetFrame(
                this@CutTimeActivity,
                path,
                frameDir,
                frameCount,
                0L
            )
        }
    }


    /**
     * 加载帧
     */
    private val frameLoader = object : Runnable {
        // Each run picks up the frames written so far; once extraction has finished, this last
        // scan ends the polling.
        override fun run() {
            val parsed = frameParsed
            if (parsingFrame) {
                // Reposting before the scan keeps the one-second loop alive until stopParsing
                // removes it.
                frameHandler.postDelayed(this, 1000)
                val filePath = File(frameDir)
                val filenames = filePath.list()
                if (filenames != null && filenames.isNotEmpty()) {
                    for (filename in filenames) {
                        val frameListView = findViewById<VideoFrameListView>(R.id.video_list)
                        val listFrameUrls = frameListView.videoFrames
                        // Caps the strip at frameCount; once full, stopParsing ends polling.
                        if (listFrameUrls.size < frameCount) {
                            val frameImagePath = "$frameDir${File.separator}$filename"
                            // Each run lists the whole folder again, so this check keeps
                            // already-added frames from being added twice.
                            if (!listFrameUrls.contains(frameImagePath)) {
                                L.d("视频裁剪缩略图", frameImagePath)
                                findViewById<VideoFrameListView>(R.id.video_list).addVideoFrame(frameImagePath)
                            }
                        } else {
                            stopParsing()
                        }
                    }
                }
            }
            if (parsed) {
                stopParsing()
            }
        }
    }

    /**
     * 停止帧解析
     */
    fun stopParsing() {
        // Clearing the flag and removing callbacks together stops both future and already-queued
        // runs.
        parsingFrame = false
        frameHandler.removeCallbacksAndMessages(null)
    }

    //需要设置视频的播放循环,判断视频播放的当前位置
    private val progressUpdater = object : Runnable {
        override fun run() {
            // Reposts every 100 ms; only a touch-down on the progress bar or onDestroy removes it.
            progressHandler.postDelayed(this, 100)
            if (findViewById<VideoView>(R.id.videoView).isPlaying) {
                var current = findViewById<VideoView>(R.id.videoView).currentPosition
                L.d("视频当前播放进度:current",current, "start:", startTime, "end:", endTime)
                // Only positions inside the range move the marker, e.g. with 2000..8000 a position
                // of 8050 is just logged.
                if (current in startTime.toLong()..endTime.toLong()) {
                    findViewById<VideoFrameListView>(R.id.video_list).setCurrentProgress(current)
                }else{
                    L.d("视频当前播放进度超出部分:current",current, "start:", startTime, "end:", endTime)
                }
            }
        }
    }

    /**
     * 初始化播放视频
     */
    fun initVideoView() {
        val uri = FileUriProvider.getUri(this, "video/*", File(path))
        findViewById<VideoView>(R.id.videoView )?.setVideoURI(uri)
        findViewById<VideoView>(R.id.videoView)?.setOnPreparedListener { mediaPlayer ->
            mediaPlayer!!.setOnSeekCompleteListener {
                // Resumes only after a seek that seekToTime or the loop-back check marked pending
                // while playback was running, then clears both flags.
                if (seekPending && wasPlaying) {
                    L.d("视频当前播放进度setOnSeekCompleteListener",findViewById<VideoView>(R.id.videoView ).currentPosition)
                    findViewById<VideoView>(R.id.videoView )?.start()
                    seekPending = false
                    wasPlaying = false
                }
            }
            mediaPlayer.start()
            // Looping makes playback wrap at the file end; the range loop is handled separately by
            // startSeekCheck.
            mediaPlayer.isLooping = true
        }
        findViewById<VideoView>(R.id.videoView)?.start()
        // Starts the 100 ms loop that moves the strip's progress marker.
        startProgressUpdate()

        adjustVideoSize()
        setupFrameList()
        // The first label shows the full duration, since the range starts at 0.
        updateDurationText(0, endTime.toLong())
    }

    /**
     * 设置视频显示框
     */
    fun adjustVideoSize() {
        // Returns before sizing when media info is null.
        if (mMediaInfo == null) return
        val videoWidth = mMediaInfo?.width() ?: DEFAULT_WIDTH
        val videoHeight = mMediaInfo?.height() ?: DEFAULT_HEIGHT

        findViewById<VideoView>(R.id.videoView)?.layoutParams?.let { layoutParams ->
            findViewById<RelativeLayout>(R.id.rl_video)?.let { relativeLayout ->
                relativeLayout.post {
                    val containerWidth = relativeLayout.width
                    val containerHeight = relativeLayout.height

                    // Wider videos fill the container width and others fill its height, keeping
                    // the aspect ratio; e.g. 1920x1080 in a 1080-wide box gives 1080x607.
                    val (newWidth, newHeight) = when {
                        videoWidth > videoHeight -> {
                            val width = containerWidth
                            val height = (width.toFloat() / videoWidth * videoHeight).toInt()
                            width to height
                        }
                        else -> {
                            val height = containerHeight
                            val width = (height.toFloat() / videoHeight * videoWidth).toInt()
                            width to height
                        }
                    }

                    layoutParams.width = newWidth
                    layoutParams.height = newHeight

                    L.d(
                        "裁剪视频宽高比",
                        " widthParams", containerWidth, "   heightParams", containerHeight
                    )
                    L.d(
                        "裁剪视频宽高比",
                        " layoutParams.width", layoutParams.width, "   layoutParams.height", videoHeight
                    )
                    findViewById<VideoView>(R.id.videoView)?.layoutParams = layoutParams
                }
            }
        }


    }

    fun initView() {
        // Passes this class name to the rating module's ban call.
        ModulesMgr.get(IRatingModule::class.java).banRatingThisActivity(CutTimeActivity::class.java.name)
        RouterInjector.initStatusBar(this@CutTimeActivity, ContextCompat.getColor(this, R.color.black))
        // Router injection fills the autowired fields; initData depends on it having run.
        ArouterHelper.getInstance().inject(this)
        findViewById<VideoFrameListView>(R.id.video_list).init()


    }

    fun finishEdit() {
        stopParsing()

        // The video counts as edited only if the chosen span is shorter than the full duration,
        // e.g. 1000..9000 against 12500 exports, while 0..12500 shares unchanged.
        if (endTime - startTime < mMediaInfo?.duration?.times(1000) ?: 0f) {
            Analytics.kind(RecordingEvents.editComplete).put("isedited", true).send()
            ModulesMgr.get(IVideoEditModule::class.java).gotoVideoExport(this@CutTimeActivity, path, startTime, endTime, videoEntity, type)
        }else {
            Analytics.kind(RecordingEvents.editComplete).put("isedited", false).send()
            gotoShare(false, videoEntity)
        }
    }
    fun gotoShare(openShare: Boolean, videoEntity: String?) {
        val gameRecordService = ModulesMgr.get(IGameRecordModule::class.java)
        // Hands over the raw JSON, the openShare flag and the source type.
        gameRecordService.gotoShareRecord(this, videoEntity, openShare, type)
    }



    fun backToSource() {
        L.d("CutTimeActivity返回", "$type $recordEntity")
        if (type == "game") {
            // ✅ 安全解包 + 空值判断
            recordEntity?.packageName?.takeIf { !it.isNullOrBlank() }?.let {
                ModulesMgr.get(IPlayModule::class.java)
                    .launchApp(this, it, ResIdBean.newInstance(), true)
            }
        }
        finish()
    }

    /**
     * Not cancelable by an outside tap or the back key; the cancel button only dismisses, and the
     * back button returns to the source.
     */
    fun showCancelDialog(msg: String) {
        // The layout keeps the dialog 47dp above the bottom.
        cancelDialog = SimpleDialogFragment
            .builder()
            .layout(R.layout.dialog_video_cancel)
            .text(R.id.tv_title, String.format(getString(R.string.edit_title), msg))
            .setClickListener(R.id.tv_editCancel, View.OnClickListener {
                cancelDialog?.dismiss()
            })
            .setClickListener(R.id.tv_edit_back, View.OnClickListener { backToSource() })
            .build()
            .outsideCancelable(false)
            .setBackCancelable(false)
            .alignBottom()
    }

    fun seekToTime(progress: Long) {
        // Seeks only when playback had been running, marking it pending so the seek-complete
        // listener restarts playback.
        if (wasPlaying) {
            seekPending = true
            findViewById<VideoView>(R.id.videoView)?.seekTo(progress.toInt())
        }
        // Reposts the progress loop that a touch-down removed.
        progressHandler.post(progressUpdater)
    }

    fun startProgressUpdate() {
        progressHandler.post(progressUpdater)
    }

    fun seekToStart(start: Long) {
        // When paused, seek directly, since seekToTime skips seeking in that state.
        if (!wasPlaying) {
            findViewById<VideoView>(R.id.videoView)?.seekTo(start.toInt())
        }
        seekToTime(start)
        // Restarts the loop-back check with the new bounds.
        startSeekCheck()
    }

    fun cancelSeekCheck() {
        seekHandler.removeCallbacksAndMessages(null)
    }

    fun fadeOutDuration() {
        val alphaAnimation = AlphaAnimation(1f, 0f).apply {
            duration = 100L
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    // The animation does not keep its final alpha, so the text is hidden
                    // explicitly when it ends.
                    findViewById<TextView>(R.id.tv_duration).alpha = 0f
                }
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {}
            })
        }

        findViewById<TextView>(R.id.tv_duration)?.run {
            startAnimation(alphaAnimation)
        }
    }
    fun startSeekCheck() {
        // Cancelling first keeps a single check loop running after repeated range changes.
        cancelSeekCheck()
        seekHandler.postDelayed(object : Runnable {
            override fun run() {
                val currentPosition = findViewById<VideoView>(R.id.videoView).currentPosition

                // Reaching the range end jumps back to startTime, e.g. with 2000..8000 a position
                // of 8030 seeks to 2000; playback resumes only if wasPlaying is also set.
                if (currentPosition >= endTime) {
                    seekPending = true
                    L.d("视频当前播放进度超出部分","视频当前播放进度超出部分startTime", startTime)
                    findViewById<VideoView>(R.id.videoView)?.seekTo(startTime)

                }
                seekHandler.postDelayed(this, 100L)
            }
        }, 10L)
    }

    fun updateDurationText(start: Long, end: Long) {
        // Shows the span length in milliseconds, e.g. 1500..9500 passes 8000.
        findViewById<TextView>(R.id.tv_duration).text = TimeUtil.getVideoDuration(end - start)
    }

    override fun onVideoRangeChanged(startTimeCut: Long, endTimeCut: Long) {
        // Keeps the label visible while a handle is dragged.
        findViewById<TextView>(R.id.tv_duration).alpha = 1f
        updateDurationText(startTimeCut, endTimeCut)
    }

    override fun onVideoRangeChangeKeyDown() {
        findViewById<TextView>(R.id.tv_duration).alpha  = 1f
    }

    override fun onVideoRangeChangeKeyUp(startTimeCut: Long, endTimeCut: Long) {
        // Commits the new bounds on release; the progress marker and loop check read these fields.
        this@CutTimeActivity.startTime = startTimeCut.toInt()
        this@CutTimeActivity.endTime = endTimeCut.toInt()
        seekToStart(startTimeCut)
        fadeOutDuration()
    }

    override fun onVideoProgressChange(isUp: Boolean, currentTime: Long) {
        if (findViewById<VideoView>(R.id.videoView).isPlaying) {
            // Records playback as running; this handler never sets it back to false.
            wasPlaying = findViewById<VideoView>(R.id.videoView).isPlaying
        }
        if (isUp) {
            L.d("视频当前播放进度 videoView.pause()"," videoView.pause():isUp:" , findViewById<VideoView>(R.id.videoView).currentPosition)
            // On release, seek to the dropped time and resume the progress loop.
            seekToTime(currentTime)
        } else {
            // Clearing seekPending keeps a seek completed mid-drag from restarting playback.
            seekPending = false
            progressHandler.removeCallbacksAndMessages(null)
            findViewById<VideoView>(R.id.videoView)?.pause()
            findViewById<VideoView>(R.id.videoView)?.seekTo(currentTime.toInt())
            L.d("视频当前播放进度 videoView.pause()"," videoView.pause():down:" , findViewById<VideoView>(R.id.videoView).currentPosition)
        }
    }

    override fun getActName(): String {
        // Label this activity reports as its name.
        return "视频剪辑Activity"
    }
}
