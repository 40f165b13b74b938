/*
 * Fetches a remote descriptor for a packaged file and keeps a decoded local copy in step with it.
 * Each fetch method passes a response with return code 200 and non-null data to verifyOrDownload.
 * That method skips the work when the decoded file already matches the remote MD5, and otherwise
 * hands off to downloadApk. The download callback decodes the file, checks it, cleans up and, only
 * on success, stores the server timestamp in MMKV under the caller's key. The same key chooses
 * which analytics events are sent.
 */
package com.meta.videocompress

import com.google.gson.Gson
import com.meta.analytics.Analytics
import com.meta.common.mmkv.MMKVManager
import com.meta.common.utils.FileHelper
import com.meta.common.utils.Md5
import com.meta.common.utils.VideoCompressFileUtil
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.p4n.trace.L
import com.meta.publishpost.bean.VideoCompressBean
import com.meta.publishpost.constant.PublishPostApi
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.download.IDownloadModule
import event.publish.PublishEvents
import java.io.File

class VideoCompressHelper {

    companion object {
        /**
         * Always returns a new instance, even though the return type allows null.
         */
        fun create(): VideoCompressHelper? {
            return VideoCompressHelper()
        }
    }

    /**
     * Passed unchanged to startDownloadFile as its timeout argument.
     */
    private val timeout: Long = 100

    /**
     * The service is created on first use, so building a helper does no network setup.
     */
    private val api: PublishPostApi by lazy { HttpInitialize.createService(PublishPostApi::class.java) }


    /**
     * Failures and non-200 responses are only logged; nothing is retried and no analytics event is
     * sent.
     */
    fun fetchVideoEditInfo(encodePath: String, decodePath: String, key: String) {
        HttpRequest.create<VideoCompressBean>(api.videoEditInfo)
            .call(object : OnRequestCallback<VideoCompressBean?>() {
                override fun onFailed(e: HttpBaseException?) {
                    L.d("VideoCompressHelper", "请求出错了", e)
                }

                override fun onSuccess(bean: VideoCompressBean?) {
                    L.d("VideoCompressHelper", Gson().toJson(bean))
                    if (bean != null && bean.return_code == 200 && bean.data != null) {
                        verifyOrDownload(bean, encodePath, decodePath, key)
                    }
                }
            })

    }

    /**
     * Same flow as fetchVideoEditInfo, but it reads the compress endpoint; key decides which
     * stored timestamp and events apply.
     */
    fun fetchVideoCompressInfo(encodePath: String, decodePath: String, key: String) {
        HttpRequest.create<VideoCompressBean>(api.videoCompressInfo)
            .call(object : OnRequestCallback<VideoCompressBean?>() {
                override fun onFailed(e: HttpBaseException?) {
                    L.d("VideoCompressHelper", "请求出错了", e)
                }

                override fun onSuccess(bean: VideoCompressBean?) {
                    L.d("VideoCompressHelper", Gson().toJson(bean))
                    if (bean != null && bean.return_code == 200 && bean.data != null) {
                        verifyOrDownload(bean, encodePath, decodePath, key)
                    }
                }
            })
    }

    /**
     * Downloads the encoded file to encodePath, then decodes it into decodePath and verifies the
     * result against the descriptor's MD5.
     */
    private fun downloadApk(
        bean: VideoCompressBean,
        encodePath: String,
        decodePath: String,
        key: String
    ) {
        if (bean.data?.cdnUrl.isNullOrBlank()) {
            return
        }
        val file = File(encodePath)
        // Any existing file at encodePath is removed before the download starts.
        if (file.exists()) {
            FileHelper.deleteDirWhitFile(file)
        }
        ModulesMgr.get(IDownloadModule::class.java)
            .startDownloadFile(file, encodePath, 10, bean.data?.cdnUrl, timeout, {}) { it, _ ->
                reportDownloadResult(it, key)
                if (it) {
                    try {
                        L.d("VideoCompressHelper", "下载", it)
                        // The MD5 check runs only if decoding succeeds, and the hash is lowercased
                        // before the comparison with the remote value.
                        val decodeSuccess = VideoCompressFileUtil.decodeFile(encodePath, decodePath) &&
                                Md5.fileMd5(decodePath).lowercase() == bean.data?.md5
                        L.d(
                            "VideoCompressHelper",
                            "解密", decodeSuccess
                        )
                        // Only a verified copy advances the stored timestamp, so a failed attempt
                        // leaves the old time in place for the next check.
                        if (decodeSuccess) {
                            FileHelper.deleteDirWhitFile(file)
                            saveUpdateTime(bean, key)

                        } else {
                            // On failure both files are removed, so the next check finds no
                            // decoded file and downloads again whatever the timestamp.
                            FileHelper.deleteDirWhitFile(File(decodePath))
                            FileHelper.deleteDirWhitFile(file)
                        }

                        reportDecodeResult(decodeSuccess, key)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
    }

    private fun reportDownloadResult(it: Boolean, key: String) {
        // Only the two keys below map to events; any other key sends nothing.
        when (key) {
            "key_video_compress_apk_update_time" -> {
                if (it) {
                    Analytics.kind(PublishEvents.downloadVideoCompressSuccess).send()
                } else {
                    Analytics.kind(PublishEvents.downloadVideoCompressFail).send()
                }
            }
            "key_video_video_edit_apk_update_time" -> {
                if (it) {
                    Analytics.kind(PublishEvents.downloadVideoEditSuccess).send()
                } else {
                    Analytics.kind(PublishEvents.downloadVideoEditFail).send()
                }
            }
        }
    }

    private fun reportDecodeResult(it: Boolean, key: String) {
        when (key) {
            "key_video_compress_apk_update_time" -> {
                if (it) {
                    Analytics.kind(PublishEvents.videoCompressSuccess).send()
                } else {
                    Analytics.kind(PublishEvents.videoCompressFail).send()
                }
            }
            "key_video_video_edit_apk_update_time" -> {
                if (it) {
                    Analytics.kind(PublishEvents.updateVideoEditSuccess).send()
                } else {
                    Analytics.kind(PublishEvents.updateVideoEditFail).send()
                }
            }
        }
    }

    /**
     * 云端时间比较新
     */
    private fun isNewerThanLocal(bean: VideoCompressBean, key: String): Boolean {
        // A key that has never been saved reads as 0, so any positive server timestamp counts as
        // newer.
        val uploadTime = MMKVManager.getVideoCompressUpdateTime().getLong(key, 0)
        L.d("VideoCompressHelper", "上次更新的时间:", uploadTime, "服务器上的时间：", bean.data?.timestamp ?: 0)
        // For example, a stored 300 against a server 500 returns true, while equal values return
        // false.
        return (bean.data?.timestamp ?: 0) > uploadTime
    }


    /**
     * A missing server timestamp is stored as 0.
     */
    private fun saveUpdateTime(bean: VideoCompressBean, key: String) {
        MMKVManager.getVideoCompressUpdateTime()
            .putLong(key, bean.data?.timestamp ?: 0)
    }

    private fun verifyOrDownload(
        bean: VideoCompressBean,
        encodePath: String,
        decodePath: String,
        key: String
    ) {
        // Computed first but used only when a decoded file exists and its hash differs.
        val cdnTimeIsNewer = isNewerThanLocal(bean, key)
        //本地是否存在，存在的话，比较一下 md5
        if (File(decodePath).exists()) {
            // A matching hash ends the check even if the server timestamp is newer, and the stored
            // time is left as it is.
            if (Md5.fileMd5(decodePath).lowercase() == bean.data?.md5) {
                L.d("VideoCompressHelper", "本地已经存在", "md5相同")
                return
            } else {
                L.d(
                    "VideoCompressHelper", "本地已经存在",
                    "md5不同", "本地：", Md5.fileMd5(decodePath), "远程：", bean.data?.md5
                )
            }
            // A differing hash alone does not trigger a download; the server timestamp must also
            // be newer than the stored one.
            if (cdnTimeIsNewer && !bean.data?.cdnUrl.isNullOrBlank()) {
                //判断新旧 网络来的新，直接下载
                downloadApk(bean, encodePath, decodePath, key)
            }
        } else {
            //下载
            L.d("VideoCompressHelper", "本地不存在", bean.data?.cdnUrl)
            // With no decoded file present the timestamp is ignored, and downloadApk still returns
            // early if the URL is blank.
            downloadApk(bean, encodePath, decodePath, key)
        }
    }

}
