/*
 * Runs an Android service that publishes a forum post. It reads a PostForumData JSON from the
 * start intent, or rebuilds one from an "uploadAgain" event, and posts text-only content at once.
 * Otherwise it hands the file blocks to an UploadTask on an IO coroutine and leaves submission to
 * the listener. collectUploadItems fills the shared maps that UploadFileListener reads to replace
 * local paths with remote URLs and to label progress. All progress and results go back to the app
 * only as UploadFileEvent posts on AppEventBus. The service registers on that bus in onCreate, and
 * onDestroy unregisters it and clears the maps.
 */
package com.meta.publishpost.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meta.common.utils.ToastUtil
import com.meta.common.utils.VideoCompressFileUtil
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.p4n.trace.L
import com.meta.pojos.event.UploadFileEvent
import com.meta.publishpost.R
import com.meta.publishpost.api.UserQuitRepository
import com.meta.publishpost.bean.DraftEditorBlock
import com.meta.publishpost.bean.PostForumData
import com.meta.publishpost.bean.PublishQABean
import com.meta.publishpost.bean.PublishResultBean
import com.meta.publishpost.constant.PublishPostApi
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.upload.OssManager
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.common.file.upload.CommentListener
import events.bus.core.AppEventBus

class UploadFileService : Service() {
    // 公共参数
    private val bizTag: String = "SMSOT"
    /**
     * Built on first use, which is the first postForum2 call.
     */
    private val api: PublishPostApi by lazy { ApiInitializer() }

    // 上传key到本地路径的映射
    val uploadKeyToPath = ConcurrentHashMap<String, String>()

    // 上传状态跟踪
    var totalCount = 0
    /**
     * These counters are shared with UploadFileListener, which increments completedCount; their
     * ratio is the progress reported in events.
     */
    var completedCount = 0
    /**
     * Maps an upload key to the local cover path of its video and is filled only for videos with a
     * non-blank cover.
     */
    val keyToCover = ConcurrentHashMap<String, String>()
    /**
     * Maps a local file path to its block type, "video" or "img", which progress events carry as
     * their type.
     */
    val pathToBlockType = ConcurrentHashMap<String, String>()

    override fun onCreate() {
        super.onCreate()
        // Registration is what lets onEvent receive UploadFileEvent posts, including the ones this
        // service posts itself.
        AppEventBus.getInstance().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清理资源
        uploadKeyToPath.clear()
        keyToCover.clear()
        pathToBlockType.clear()
        AppEventBus.getInstance().unregister(this)
    }

    // 接收事件的方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UploadFileEvent) {
        // Only "uploadAgain" is acted on. Every event this service posts carries another status,
        // so its own posts coming back through the bus are ignored here.
        if (event.status == "uploadAgain") {
            // The token is checked before any retry. A null response or return code "504" stops
            // the retry with a failed or forbid event, "200" restarts the upload, and any other
            // code reports failure.
            UserQuitRepository.checkToken { publicResponseDataJsonBean: PublishQABean? ->
                if (publicResponseDataJsonBean == null) {
                    ToastUtil.showShort(getString(R.string.publish_token))
                    postProgressEvent(event, "uploadFailed")
                } else if (TextUtils.equals(
                        publicResponseDataJsonBean.return_code.toString(),
                        "504"
                    )
                ) {
                    ToastUtil.showShort(getString(R.string.publish_forbid))
                    postProgressEvent(event, "uploadForbid")
                } else if (TextUtils.equals(
                        publicResponseDataJsonBean.return_code.toString(),
                        "200"
                    )
                ) {
                    startUploadFromEvent(event, publicResponseDataJsonBean)
                } else {
                    ToastUtil.showShort(getString(R.string.publish_error))
                    postProgressEvent(event, "uploadFailed")
                }
            }
        }
    }

    /**
     * 读取待发布数据并开始上传
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // If reading the extras throws, requestJson stays null and nothing is started.
        var requestJson: String? = null
        var isRecordData = false
        try {
            requestJson = intent.getStringExtra("upload_data")
            isRecordData = intent.getBooleanExtra("is_upload_record", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (requestJson != null) {
            val gson = Gson()
            val postForumData: PostForumData? = gson.fromJson(requestJson, PostForumData::class.java)
            val fileList = postForumData!!.fileList
            startPublish(postForumData, "metaapp-community", fileList, isRecordData)
        }
        // The intent parameter is non-null, and START_NOT_STICKY keeps the system from restarting
        // a killed service with a null intent.
        return START_NOT_STICKY
    }

    /**
     * Binding is not supported; callers talk to the service only through intents and the event
     * bus.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Builds the upload list from the blocks and uploads each local file once. A block is skipped
     * if its url is null, starts with "http", or names a missing file. For each new item it
     * records key to path and path to block type, and for a video key to cover. The index passed
     * is the block's position in dataList. For example, blocks [img a, video b, img a] give items
     * for a at index 0 and b at index 1, and the second a is skipped.
     */
    internal fun collectUploadItems(
        dataList: List<DraftEditorBlock>,
        tag: String?,
        userId: String?
    ): LinkedList<OssManager.UploadItem?> {
        val uploadItems = LinkedList<OssManager.UploadItem?>()
        // This map lives only for one call; it deduplicates paths within one block list.
        val pathToKey: MutableMap<String, String?> =
            HashMap<String, String?>() // 缓存path到key的映射

        for (index in dataList.indices) {
            val data = dataList[index]
            when (data.blockType) {
                "video" -> {
                    val videoVm = data.video
                    if (videoVm != null && videoVm.url != null) {
                        val path = videoVm.url
                        // A path starting with "http" is treated as already uploaded and left in
                        // the content unchanged.
                        if (!path!!.startsWith("http") && File(path).exists()) {
                            if (!pathToKey.containsKey(path)) {
                                val uploadItem: OssManager.UploadItem? =
                                    CommentListener.createUploadItem(path,
                                        tag,
                                        index,
                                        userId,
                                        videoVm.width,
                                        videoVm.height,
                                        VideoCompressFileUtil.getDecodePath()
                                    )
                                // When createUploadItem returns null, no map is touched and the
                                // block's path stays local in the content.
                                if (uploadItem != null) {
                                    uploadKeyToPath.put(uploadItem.key, path)
                                    pathToBlockType.put(path, data.blockType!!)
                                    uploadItems.add(uploadItem)
                                    // Only videos record a cover, so the listener's cover
                                    // replacement never fires for images.
                                    videoVm.cover?.let { cover->
                                        if (cover.isNotBlank()) {
                                           keyToCover.put(uploadItem.key, cover)
                                        }
                                    }
                                    pathToKey.put(path, uploadItem.key)
                                }
                            }
                        }
                    }
                }

                "img" -> {
                    val imageVm = data.img
                    if (imageVm != null && imageVm.url != null) {
                        val path = imageVm.url
                        if (!path!!.startsWith("http") && File(path).exists()) {
                            if (!pathToKey.containsKey(path)) {
                                val uploadItem: OssManager.UploadItem? =
                                    CommentListener.createUploadItem(path,
                                        tag,
                                        index,
                                        userId,
                                        imageVm.width,
                                        imageVm.height,
                                        VideoCompressFileUtil.getDecodePath()
                                    )
                                if (uploadItem != null) {
                                    uploadKeyToPath.put(uploadItem.key, path)
                                    pathToBlockType.put(path, data.blockType!!)
                                    uploadItems.add(uploadItem)
                                    pathToKey.put(path, uploadItem.key)
                                }
                            }
                        }
                    }
                }

                else -> {
                    // 其他类型暂不处理
                }
            }
        }
        return uploadItems
    }

    /**
     * Adds the current file's fraction, scaled to one file's share, to the share already finished.
     * With totalCount 4, completedCount 1 and localProgress 0.5, the result is 0.25 + 0.125 =
     * 0.375. The arithmetic is in Double, so a totalCount of 0 gives Infinity or NaN instead of
     * throwing.
     */
    internal fun computeProgress(localProgress: Double): Double {
        val localRatio = 1.0 / totalCount
        val completedRatio = (if (completedCount >= 1) completedCount.toDouble() / totalCount else 0.0)
        return completedRatio + (localProgress * localRatio)
    }

    /**
     * 文件上传
     */
    private fun uploadFile(
        isRecordData: Boolean, 
        postForumData: PostForumData?, 
        tag: String?, 
        dataList: List<DraftEditorBlock>?, 
        userId: String?
    ) {
        // The coroutine works on its own list of the block references, so later changes to the
        // caller's list do not reach it.
        val copyData = ArrayList<DraftEditorBlock>()
        // The task and the listener share this mutable holder; the listener rewrites its element
        // as files finish.
        val uploadContent = Ref.ObjectRef<String>()
        // With null content nothing is uploaded and no event is posted.
        if (postForumData?.content != null) {
            uploadContent.element = postForumData.content
            dataList?.forEach { copyData.add(it) }
            // 在协程内部执行真正的上传任务
            GlobalScope.launch(Dispatchers.IO) {
                val task = UploadTask(
                    this@UploadFileService,
                    copyData,
                    tag,
                    userId,
                    postForumData,
                    uploadContent,
                    isRecordData
                )
                task.execute()
            }
        }
    }

    private fun startPublish(
        postForumData: PostForumData,
        tag: String,
        dataList: List<DraftEditorBlock>?,
        isRecordData: Boolean
    ) {
        // With no file blocks the post is text-only. It reports "uploadStart" at 0.5 with type
        // "text" and submits the content directly.
        if (dataList == null || dataList.isEmpty()) {
            dispatchUploadEvent(null, postForumData, "text", 0.5, "uploadStart", postForumData.content, false)
            postForum2(postForumData.content,postForumData, isRecordData)
        } else {
            // If no user is logged in, userId is null and is passed on as null.
            val userId =
                (ModulesMgr.get(ILoginModule::class.java)).currentUser?.uuId
            uploadFile(isRecordData, postForumData, tag, dataList, userId)
        }
    }

    /**
     * Flattens PostForumData into event fields. With a null postForumData, gameCircleId and
     * gameCircleName become the string "null", because Kotlin's toString on null returns it.
     */
    internal fun dispatchUploadEvent(
        path: String?,
        postForumData: PostForumData?,
        type: String?,
        progress: Double,
        status: String?,
        uploadContent: String?,
        isRecordData: Boolean = false,
    ) {
        postUploadEvent(
            path,
            type,
            progress,
            status,
            uploadContent,
            postForumData?.title,
            postForumData?.resId,
            postForumData?.gameCircleId.toString(),
            postForumData?.gameCircleName.toString(),
            postForumData?.blockId,
            postForumData?.oldBlockIds,
            isRecordData
        )
    }

    /**
     * Every dispatch path ends here, so any subscriber to UploadFileEvent, this service's onEvent
     * included, receives it.
     */
    private fun postUploadEvent(
        path: String?,
        type: String?,
        progress: Double,
        status: String?,
        uploadContent: String?,
        title: String?,
        resId: String?,
        gameCircleId: String?,
        gameCircleName: String?,
        blockId: String?,
        oldBlockIds: String?,
        isRecordData: Boolean = false,
        ) {
        val event = UploadFileEvent(
            path,
            type,
            progress,
            status,
            uploadContent,
            title,
            resId,
            gameCircleId,
            gameCircleName,
            blockId,
            oldBlockIds,
            isRecordData
        )
        AppEventBus.getInstance().post(event)
    }

    /**
     * A null content returns without a request or an event. Otherwise the content is submitted and
     * the server's return_code picks the outcome. 200 and 501 report a publish result, 502 and 504
     * report illegal or forbidden at 1.0, and 401, any other code or a network failure report
     * "uploadFailed" at 0.9.
     */
    internal fun postForum2(finalContent: String?, postForumData: PostForumData, isRecordData: Boolean = false) {
        if (finalContent == null) {
            return
        }

        HttpRequest.create(api.postForum(
            finalContent, postForumData.resId,
            postForumData.title, postForumData.gameCircleId.toString(), postForumData.gameCircleName.toString(),
            bizTag, postForumData.blockId)
        ).call(object : OnRequestCallback<PublishResultBean?>() {
            override fun onSuccess(publishResultBean: PublishResultBean?) {
                L.d("文件上接受数据", Gson().toJson(publishResultBean))
                if (publishResultBean != null && publishResultBean.return_code == 200) {
                    ToastUtil.showShort(getString(R.string.publish_success))
                    // Only 200 shows the success string; 501 below takes the same result path but
                    // shows the server's message.
                    dispatchPublishResult(postForumData.userInfo, postForumData.resId, publishResultBean, postForumData.oldBlockIds,isRecordData)
                } else if (publishResultBean != null && publishResultBean.return_code == 501) {
                    ToastUtil.showShort(publishResultBean.return_msg)
                    dispatchPublishResult(postForumData.userInfo, postForumData.resId, publishResultBean, postForumData.oldBlockIds, isRecordData)
                } else if (publishResultBean != null && publishResultBean.return_code == 502) {
                    ToastUtil.showShort(publishResultBean.return_msg)
                    dispatchUploadEvent(null, postForumData, null, 1.0, "publishIllegal", finalContent, false)
                } else if (publishResultBean != null && publishResultBean.return_code == 504) {
                    ToastUtil.showShort(publishResultBean.return_msg)
                    dispatchUploadEvent(null, postForumData, null, 1.0, "publishForbid", finalContent, false)
                } else if (publishResultBean != null && publishResultBean.return_code == 401) {
                    ToastUtil.showShort(getString(R.string.user_unlogin))
                    dispatchUploadEvent(null, postForumData, null, 0.9, "uploadFailed", finalContent, false)
                } else {
                    dispatchUploadEvent(null, postForumData, null, 0.9, "uploadFailed", finalContent, false)
                    ToastUtil.showShort(
                        (if (publishResultBean != null) publishResultBean.return_msg else null)
                    )
                }
            }

            override fun onFailed(e: HttpBaseException?) {
                dispatchUploadEvent(null, postForumData, null, 0.9, "uploadFailed", finalContent, false)
                ToastUtil.showShort(getString(R.string.publish_failed))
            }
        })

    }

    /**
     * Copies the user info into the response data, so the JSON sent as uploadContent carries it. A
     * non-null drafterId (the post's resId) gives "editSuccess", and a null one gives
     * "publishSuccess". Block ids come from the response, and old block ids come from the request.
     */
    private fun dispatchPublishResult(userInfo: PublishResultBean.UserInfoBean?, drafterId: String?, jsonBean: PublishResultBean?, oldBlockIds: String?, isRecordData: Boolean) {
        if (jsonBean != null && jsonBean.data != null) {
            jsonBean.data!!.userInfo = userInfo
        }
        if (drafterId != null) {
            // postForum2 calls this only after checking the response is non-null, which the
            // non-null assertion relies on.
            val value = Gson().toJson(jsonBean!!.data)
            postUploadEvent(
                null,
                null,
                1.0,
                "editSuccess",
                value,
                jsonBean.data?.title,
                jsonBean.data?.resId,
                jsonBean.data?.gameCircleId.toString(),
                jsonBean.data?.gameCircleName.toString(),
                jsonBean.data?.blockIds,
                oldBlockIds,
                isRecordData
            )
        } else {
            val value = Gson().toJson(jsonBean!!.data)
            postUploadEvent(
                null,
                null,
                1.0,
                "publishSuccess",
                value,
                jsonBean.data?.title,
                jsonBean.data?.resId,
                jsonBean.data?.gameCircleId.toString(),
                jsonBean.data?.gameCircleName.toString(),
                jsonBean.data?.blockIds,
                oldBlockIds,
                isRecordData
            )
        }
    }

    /**
     * event.content is the JSON array of editor blocks. Only img and video blocks become the file
     * list, while the full JSON stays as the post content that uploads later rewrite. For example,
     * [text, img, video] yields a file list of [img, video]. A retry always passes isRecordData as
     * false.
     */
    private fun startUploadFromEvent(event: UploadFileEvent, publicResponseDataJsonBean: PublishQABean) {
        val content = event.content
        val result: List<DraftEditorBlock> = Gson().fromJson<List<DraftEditorBlock>>(
            content,
            object : TypeToken<List<DraftEditorBlock>>() {}.type
        )
        val videoList: MutableList<DraftEditorBlock> = ArrayList<DraftEditorBlock>()
        for (item in result) {
            if (item.blockType == "img" || item.blockType == "video") {
                videoList.add(item)
            }
        }

        val postForumData = PostForumData()
        postForumData.fileList = videoList
        postForumData.content = event.content
        postForumData.title = event.title
        postForumData.gameCircleId = event.gameCircleId
        postForumData.resId = event.resId
        postForumData.gameCircleName = event.gameCircleName
        postForumData.oldBlockIds = event.oldBlockIds
        val publicResponseDataJsonData = publicResponseDataJsonBean.data
        // The user info comes from the token check's response, not from the event.
        postForumData.userInfo = publicResponseDataJsonData?.userInfo
        postForumData.blockId = event.blockIds
        startPublish(postForumData, "metaapp-community", videoList, false)
    }

    /**
     * Echoes the original event's fields with a new status. The progress is the current finished
     * ratio, or 0.0 when totalCount is 0, which guards the division.
     */
    private fun postProgressEvent(event: UploadFileEvent, status: String) {
        postUploadEvent(
            event.path,
            event.type,
            (if (totalCount > 0) completedCount.toDouble() / totalCount else 0.0),
            status,
            event.content,
            event.title,
            event.resId,
            event.gameCircleId,
            event.gameCircleName,
            event.blockIds,
            event.oldBlockIds
        )
    }
}
