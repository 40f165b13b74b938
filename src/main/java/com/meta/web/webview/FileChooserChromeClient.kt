/*
 * Handles file upload requests from a WebView page by offering a chooser that combines a camera
 * capture with any openable file. onShowFileChooser stores the page's callback and asks for camera
 * and storage permissions under request code 7. The permission listener then calls openChooser,
 * which launches the chooser with request code 102. The hosting activity must forward its results
 * to onActivityResult, which builds the result URI on the IO dispatcher, converting HEIF and HEIC
 * photos to JPEG, and answers the callback on the main thread. The client observes the activity
 * lifecycle and cancels its coroutine job when the activity is destroyed.
 */
package com.meta.web.webview

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.common.ext.toast
import com.meta.config.LibBuildConfig
import com.meta.p4n.trace.L
import com.meta.web.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.core.permission.PermissionHelper
import lib.core.web.BaseChromeClient

class FileChooserChromeClient(
    private val activity: BaseKtActivity
) : BaseChromeClient(), LifecycleObserver, CoroutineScope {
    /**
     * Parent of every coroutine launched here; cancelling it in onDestroy also cancels a result
     * conversion still running.
     */
    private val job = Job()
    /**
     * launch runs on Dispatchers.IO, which is why onActivityResult switches to Main before calling
     * the WebView callback.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.IO + job
    /**
     * Callback from the latest onShowFileChooser call, kept so the permission result can open the
     * chooser for it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Callback waiting for the chooser result; onActivityResult clears it before answering.
     */
    private var imageCallback: ValueCallback<Array<Uri>>? = null
    private var uriCallback: ValueCallback<Uri>? = null
    /**
     * Absolute path of the temp file handed to the camera, read when the result carries no data
     * URI.
     */
    private var cameraPath: String? = null
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }

    init {
        // Registration lets onDestroy run through its OnLifecycleEvent annotation.
        this.activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        job.cancel()
        activity.lifecycle.removeObserver(this)
    }


    private val permissionCallback = object : BaseKtActivity.OnPermissionListener {
        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            when (requestCode) {
                // Matches the request code passed in onShowFileChooser. On the first denied
                // permission a toast is shown and the loop stops, but the chooser is still opened
                // below.
                7 -> {
                    for (index in permissions.indices) {
                        if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                            toast(
                                LibApp.context,
                                LibApp.context.getString(R.string.web_upload_need_permission)
                            )
                            break
                        }
                    }
                    try {
                        if (filePathCallback != null) {
                            openChooser(filePathCallback)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    return
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        try {
            // Stored before the request, since the permission result arrives later in
            // permissionCallback.
            this.filePathCallback = filePathCallback
            val permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            PermissionHelper.requestPermissions(activity, 7, permissions, permissionCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returning true tells WebView the request is handled and the callback will be answered
        // later.
        return true
    }

    private fun openChooser(filePathCallback: ValueCallback<Array<Uri>>?) {

        // A previous chooser still pending is answered with null first, so each callback gets
        // exactly one answer.
        imageCallback?.onReceiveValue(null)
        imageCallback = filePathCallback
        var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        // Check whether there is an camera Activity to handle the Intent
        if (takePictureIntent?.resolveActivity(activity.packageManager) != null) {
            var imageFile: File? = null
            try {
                imageFile = createImageFile()
                takePictureIntent.putExtra("PhotoPath", imageFile.absolutePath)
            } catch (ex: IOException) {
                // Error occurred while creating the File
                L.e("FileChooserChromeClient", "Image file creation failed", ex)
            }
            // Without an output file the camera option is dropped from the chooser.
            if (imageFile != null) {
                cameraPath = imageFile.absolutePath
                // From Android N a file URI may not be passed to another app, so a FileProvider
                // content URI with authority APPLICATION_ID plus .fileprovider is used; older
                // versions take the plain file URI.
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            activity,
                            LibBuildConfig.APPLICATION_ID + ".fileprovider",
                            imageFile
                        )
                    } else {
                        Uri.fromFile(imageFile)
                    }
                )
            } else {
                takePictureIntent = null
            }
        }

        val cameraIntent = takePictureIntent
        // Create file chooser intent
        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentSelectionIntent.type = "*/*"

        // Zero or one extra intent: the camera entry appears only when a camera app exists and its
        // output file was created.
        val intentArray: Array<out Intent> = cameraIntent?.let {
            arrayOf(it)
        } ?: kotlin.run {
            arrayOf()
        }
        // Create the chooser Intent
        val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(
                Intent.EXTRA_TITLE, activity.getString(R.string.web_select_image_camera_gallery)
            )
            putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
        }
        // On select image call onActivityResult method of activity
        activity.startActivityForResult(chooserIntent, 102)
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Name is img_ then the yyyyMMdd_HHmmss stamp and an underscore; createTempFile adds a
        // random part and .jpg, so two captures in the same second still get distinct files in the
        // public Pictures folder.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "img_" + timeStamp + "_"
        return File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) /* directory */
        )
    }

    private fun isHeifSuffix(filePath: String?): Boolean {
        L.d(
            "FileChooserChromeClient.isHeifSuffix",
            "filePath=$filePath"
        )
        if (filePath.isNullOrBlank()) {
            return false
        }
        // The check is case-sensitive, so a path ending in .HEIC is not converted.
        return filePath.endsWith(".heif") || filePath.endsWith(".heic")
    }

    private fun convertImage2Jpg(filepath: String?): String {
        L.d(
            "FileChooserChromeClient.convertImage2Jpg",
            "filepath=$filepath"
        )
        try {
            // decodeFile returns null for a file it cannot decode, in which case the method falls
            // through to the empty string.
            val bitmap = BitmapFactory.decodeFile(filepath)
            bitmap?.let {
                val file = createImageFile()
                val fos = FileOutputStream(file)
                // JPEG at quality 95 of 100 is written into a new temp file, and its path replaces
                // the original one.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos)) {
                    return file.absolutePath
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // An empty path fails the blank check in onActivityResult, so the page receives null.
        return ""
    }

    @SuppressLint("NewApi")
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            var results: Array<Uri>? = null
            // 102 matches the request code used in openChooser.
            if (requestCode == 102) {
                if (imageCallback == null) {
                    return
                }
                // Callback and cameraPath are copied before clearing, so the coroutine works on
                // this request's values even if a new chooser starts meanwhile.
                val callback = imageCallback!!
                val photoPath = cameraPath
                imageCallback = null
                launch {
                    // Check that the response is a good one
                    if (resultCode == Activity.RESULT_OK) {
                        if (intent?.data == null) {
                            // If there is not data, then we may have taken a photo
                            if (photoPath != null) {
                                val filePath =
                                    if (isHeifSuffix(photoPath)) convertImage2Jpg(photoPath) else photoPath
                                // A failed HEIF conversion gives an empty path here and leaves
                                // results null.
                                if (filePath?.isNotBlank() == true) {
                                    results = arrayOf(
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            FileProvider.getUriForFile(
                                                activity,
                                                LibBuildConfig.APPLICATION_ID + ".fileprovider",
                                                File(filePath)
                                            )
                                        } else {
                                            Uri.fromFile(File(filePath))
                                        }
                                    )
                                }
                            }
                        } else {
                            // A picked file's URI is passed to the page unchanged.
                            val dataString = intent?.dataString
                            if (dataString != null && dataString.isNotBlank()) {
                                results = arrayOf(Uri.parse(dataString))
                            }
                        }
                    }
                    // The callback is always answered, with null on cancel or failure; it was
                    // cleared above so a later result is not delivered twice.
                    withContext(Dispatchers.Main) {
                        callback.onReceiveValue(results)
                    }
                }
            }
        } else {
            if (requestCode == 102) {
                if (uriCallback == null) {
                    return
                }
                val result =
                    if (intent == null || resultCode != Activity.RESULT_OK) null else intent.data
                uriCallback?.onReceiveValue(result)
                uriCallback = null
            }
        }
    }
}
