/*
 * Uploads files to object storage one item at a time. upload handles an empty list, and otherwise
 * ossUpload takes the first item. That item is checked and compressed, a signature is made from
 * its headers and exchanged for a token, a fresh OSS client is built, and an asynchronous put
 * starts. Shared state is the singleton, the ossClient field that each upload replaces, and
 * uploadListeners, which gains the listener on each call and is cleared only when ossUpload gets
 * an empty list. Moving on to the remaining items is left to OssPutCallback, which receives this
 * manager, the item, the listener, the whole list and the context.
 */
package com.meta.upload

import android.content.Context
import android.util.Log
import app.core.upload.OssCredentialHelper
import app.core.upload.TokenApi
import app.core.upload.util.ActivityCallbacks
import app.core.upload.util.CommentListener
import app.core.upload.util.CommentPresenter
import app.core.upload.util.GameAnalyticsEvents
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.utils.DateUtil
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.example.upload.R
import com.meta.config.LibBuildConfig
import com.meta.upload.bean.TokenBean
import lib.image.compress.ImageCompression
import java.io.File
import java.net.URLEncoder

class OssManager {
    val TAG = OssManager::class.java.simpleName

    companion object {
        private var instance: OssManager? = null

        /**
         * Lazy creation, with a second null check inside the lock on the class object so that two
         * first callers don't both construct an instance.
         */
        fun getInstance(): OssManager {
            if (instance == null) {
                synchronized(OssManager::class.java) {
                    if (instance == null) {
                        instance = OssManager()
                    }
                }
            }
            return instance as OssManager
        }
    }

    /**
     * Stays null until the first token is accepted, and is then overwritten by createOssClient on
     * every upload.
     */
    var ossClient: OSS? = null
    /**
     * The same listener can be added many times, once per ossUpload call that gets past
     * prepareFile; it is removed again on token failure and everything is cleared at the end of
     * the list.
     */
    private val uploadListeners = ArrayList<UploadListener>()

    /**
     * 上传逻辑 文件压缩 -> 签名 -> oss上传
     */
    fun upload(context: Context, list: List<UploadItem>?, uploadListener: UploadListener) {
        // A null or empty list completes at once without touching uploadListeners.
        if (list.isNullOrEmpty()) {
            uploadListener.onAllComplete()
        } else {
            ossUpload(context, list, uploadListener)
        }
    }

    private fun prepareFile(
        context: Context,
        item: UploadItem,
        listener: UploadListener
    ): File? {
        // The item key identifies the failure in onError even when the key itself is blank.
        if (item.filePath.isBlank() || item.key.isBlank()) {
            listener.onError(item.key, context.getString(R.string.upload_file_error))
            return null
        }
        val file = File(item.filePath)
        if (!file.exists()) {
            listener.onError(item.key, context.getString(R.string.upload_file_error))
            return null
        }
        //文件压缩
        val compressFile = compressFile(context, item, listener)
        // prepareFile reports this error here, so callers that see null must not report it again.
        if (compressFile == null) {
            listener.onError(item.key, context.getString(R.string.upload__compress_error))
            return compressFile
        }
        return compressFile
    }

    private fun createOssClient(context: Context, token: TokenBean): OSS {
        val credentialProvider = OssCredentialHelper.createProvider(token)
        val conf = ClientConfiguration()
        // With 15 s timeouts, at most 5 concurrent requests and maxErrorRetry 0, the client does
        // not retry a failed put.
        conf.connectionTimeout = 15 * 1000
        conf.socketTimeout = 15 * 1000
        conf.maxConcurrentRequest = 5
        conf.maxErrorRetry = 0
        ossClient = OSSClient(context, LibBuildConfig.OSS_ENDPOINT, credentialProvider, conf)
        return ossClient as OSS
    }

    /**
     * compressedPath is filled only by the video branch of compressFile and read by
     * deleteCompressedFile; decodePath is passed to compressVideo.
     */
    class UploadItem(
        val filePath: String,
        val key: String,
        val mimeType: String,
        val bucketName: String,
        val width: Int,
        val height: Int,
        var compressedPath: String?=null,
        var decodePath: String
    )

    interface UploadListener {
        /**
         * 单个上传进度
         */
        fun onProgress(url: String, progress: Double)

        /**
         * 单个上传成功
         */
        fun onSuccess(url: String)

        /**
         * 上传失败
         */
        fun onError(url: String, error: String)

        /**
         * 全部上传完成
         */
        fun onAllComplete()

        /**
         * 文件压缩成功
         */
        fun onCompressed()

        /**
         * 文件压缩失败
         */
        fun onCompressFailed()

        /**
         * 文件压缩后大小检测 small or large
         */
        fun onSizeCheck(size:String)
    }

    private fun deleteCompressedFile(item: UploadItem) {
        // Only a video compressed with known dimensions has a compressedPath, so other items never
        // delete anything here.
        if (!item.compressedPath.isNullOrBlank()) {
            GameAnalyticsEvents.deleteFile(File(item.compressedPath!!))
        }
    }

    private fun compressFile(
        context: Context,
        item: UploadItem,
        listener: UploadListener
    ): File? {
        var f: File?
        //视频文件压缩
        if (ActivityCallbacks.isVideo(item.filePath)) {
            Log.d("编辑器视频压缩前大小:", "${File(item.filePath).length() / 1024}")
            var compressedPath: String?
            if (item.width > 0 && item.height > 0) {
                compressedPath = CommentPresenter.compressVideo(
                    context,
                    item.filePath,
                    item.width,
                    item.height,
                    item.decodePath
                )
                // This is stored before the blank check, so it can hold null or blank after a
                // failed compression.
                item.compressedPath = compressedPath
                if (compressedPath.isNullOrBlank()) {
                    compressedPath = item.filePath
                    listener.onCompressFailed()
                } else {
                    listener.onCompressed()
                }
            } else {
                compressedPath = item.filePath
            }
            f = File(compressedPath)
            //压缩后文件不大于1KB或比原文件大时，使用原文件
            if (f.length() <= 1024 || f.length()>File(item.filePath).length()) {
                val originFile = File(item.filePath)
                if (originFile.length() > 1024) {
                    //原文件大于1KB
                    listener.onSizeCheck("large")
                } else {
                    listener.onSizeCheck("small")
                }
                return originFile
            }
            return f
        } else if (ActivityCallbacks.isImage(item.filePath)) {
            return File(item.filePath)
        } else {
            // 压缩
            try {
                val compressor: ImageCompression.FileCompressor = ImageCompression.createCompressor(context)
                compressor.add(item.filePath)
                // Only the first result is used; an empty result list throws, is caught, and
                // yields null, which prepareFile reports as a compression error.
                f = compressor.results()[0]
            } catch (e: Exception) {
                e.printStackTrace()
                f = null
            }
            return f
        }
    }

    /**
     * The lock covers only the synchronous part of this method; the put itself runs later.
     */
    @Synchronized
    fun ossUpload(
        context: Context,
        list: List<UploadItem>?,
        uploadListener: UploadListener
    ) {
        // Reaching an empty list ends the chain with onAllComplete and drops all collected
        // listeners.
        if (list.isNullOrEmpty()) {
            Log.d(TAG, "进度上传全部成功")
            uploadListener.onAllComplete()
            uploadListeners.clear()
            return
        }
        val wrap = list[0]
        // On a bad item the chain stops here without onAllComplete and without adding the
        // listener.
        val f = prepareFile(context, wrap, uploadListener) ?: return
        //上传监听器
        uploadListeners.add(uploadListener)
        // 阿里云请求
        Log.d(TAG, "阿里云object" + wrap.key)
        //时间戳
        val date = DateUtil.currentFixedSkewedTimeInRFC822Format()
        // The signature uses the local skewed date, while the Date header sent later comes from
        // the token.
        val oSSSign =
            CommentListener.sign(
                wrap.mimeType,
                date,
                wrap.bucketName,
                wrap.key
            )
        val encodeSign = URLEncoder.encode(oSSSign, "UTF-8")
        var token: TokenBean? = null
        // token is read right after fetchToken returns, so only a value the callback has set by
        // then is seen.
        TokenApi.fetchToken(encodeSign, OssTokenCallback { response, error ->
            token = response
        })
        val tokenData = token?.data
        val auth = tokenData?.authorization
        val dat = tokenData?.date
        // A missing token, data, authorization or date reports upload_error and stops here. The
        // listener just added to uploadListeners is removed again.
        if (null == token || tokenData == null || auth.isNullOrBlank() ||
            dat.isNullOrBlank()) {
            uploadListener.onError(wrap.key, context.getString(R.string.upload_error))
            uploadListeners.remove(uploadListener)
            return
        }
        //阿里云 token
        val aliyunToken = token
        if (aliyunToken != null) {
            // Always true after the check above; this replaces ossClient with a client bound to
            // the new token.
            createOssClient(context, aliyunToken)
        }
        //设置上传属性
        val put = PutObjectRequest(wrap.bucketName, wrap.key, f.absolutePath)
        val metadata = ObjectMetadata()
        // The Date header must match the date the server returned with the authorization.
        metadata.setHeader("Date", dat)
        put.metadata = metadata
        //设置上传监听
        var lastProgress = 0.0
        put.progressCallback = UploadProgressCallback(lastProgress,uploadListener,wrap)
        //开始上传
        ossClient?.asyncPutObject(
            put,
            OssPutCallback(
                this,
                wrap,
                uploadListener,
                list,
                context
            )
        )
    }
}
