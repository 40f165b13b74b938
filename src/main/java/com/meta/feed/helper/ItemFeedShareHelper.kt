/*
 * Shares or saves a feed item's video or image. showShareActionSheet or startShare first stores
 * the activity, item and adapter, and the later steps read them from these fields. After storage
 * permission is granted, a file already in the local cache is used at once. Otherwise a progress
 * dialog opens and the executor downloads the file. A save-type request then inserts the file into
 * MediaStore. Any other type copies the file into the camera folder and shows a dialog that
 * launches QQ or WeChat. The download task and the progress dialog are shared with the dialog's
 * close button, which cancels the download.
 */
package com.meta.feed.helper

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.common.dialog.BaseStyledDialogFragment
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.utils.Md5
import com.meta.common.utils.ToastUtil
import com.meta.feed.R
import com.meta.feed.bean.FeedRecommendItemResponse.ItemFeedDataEntity
import com.white.progressview.CircleProgressView
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import core.common.common.model.GameAnalyticsEvents
import core.common.common.model.PositionedItem
import app.core.permission.PermissionHelper
import com.meta.location.helper.AppInstallChecker
import com.meta.location.helper.StoragePaths

class ItemFeedShareHelper : View.OnClickListener {

	/**
	 * The action sheet opened by showShareActionSheet; it is dismissed on cancel and again before
	 * permission is requested.
	 */
	private var shareDialog: SimpleDialogFragment? = null
	private var progressDialog: SimpleDialogFragment? = null
	/**
	 * Root view of the bound progress dialog, used by setVideoProgressText to find the progress
	 * ring; until onBind runs it stays null and progress updates are dropped.
	 */
	private var dialogView: View? = null
	/**
	 * Runs downloads and MediaStore inserts off the main thread.
	 */
	private val executor: ExecutorService = Executors.newCachedThreadPool()
	/**
	 * Cache folders; files are named by the MD5 of their source URL, so the same URL always maps
	 * to the same cache file and a repeat share can skip the download.
	 */
	private val videoDir = StoragePaths.instance.baseDir + "/videos/"
	private val photoDir = StoragePaths.instance.baseDir + "/photos/"
	private val albumDir =
		Environment.getExternalStorageDirectory().absolutePath + "/DCIM/Camera/"
	/**
	 * Type codes that flow from onClick through showShareDialog; saveType stores on the device
	 * only, 1 and 2 launch QQ, 3 and 4 launch WeChat.
	 */
	val qqType = 1
	val qzoneType = 2
	val wechatType = 3
	val momentsType = 4
	val saveType = 0
	private var itemFeedData: ItemFeedDataEntity? = null
	private var activity: FragmentActivity? = null
	/**
	 * The most recently submitted download, which the progress dialog's close button may cancel.
	 */
	private var downloadTask: Future<*>? = null
	private var adapter: BaseQuickAdapter<*, *>? = null

	override fun onClick(v: View) {
		if (v.id == R.id.tv_cancel) {
			if (shareDialog != null) {
				shareDialog!!.dismiss()
			}
		} else if (v.id == R.id.tv_share_save_feed) {
			showShareDialog(saveType)
		} else if (v.id == R.id.tv_icon_feed_qq) {
			showShareDialog(qqType)
		} else if (v.id == R.id.tv_feed_share_wechat) {
			showShareDialog(wechatType)
		} else if (v.id == R.id.tv_feed_wechet_moments) {
			showShareDialog(momentsType)
		} else if (v.id == R.id.tv_feed_qzone) {
			showShareDialog(qzoneType)
		}
	}

	private fun scanFile(path: String) {
		MediaScannerConnection.scanFile(
			LibApp.context,
			arrayOf(path),
			null,
			MediaScannerConnection.OnScanCompletedListener { _, _ -> }
		)
	}

	private fun showToast(msg: String) {
		ToastUtil.showLong(msg)
	}

	/**
	 * Adds a MediaStore row that points at the existing file through the _data column, then asks
	 * the media scanner to index it; any failure is only printed.
	 */
	private fun insertVideoIntoMediaStore(filePath: String) {
		try {
			val values = ContentValues()
			val fileToSave = File(filePath)
			val fileName = fileToSave.name
			values.put("title", getFileNameWithoutExtension(fileName))
			values.put("description", "")
			values.put("mime_type", "video/mp4")
			values.put("_data", filePath)
			values.put("datetaken", System.currentTimeMillis().toString())
			LibApp.context.contentResolver
				.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
			scanFile(filePath)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Returns without effect when the activity is missing or finishing; otherwise it stores the
	 * state that the button handlers later read.
	 */
	fun showShareActionSheet(
		activity: FragmentActivity?,
		adapter: BaseQuickAdapter<*, *>? = null,
		itemFeedData: ItemFeedDataEntity
	) {
		if (activity == null || activity.isFinishing) {
			return
		}
		this.activity = activity
		this.itemFeedData = itemFeedData
		this.adapter = adapter
		shareDialog = SimpleDialogFragment.create()
			.setLayout(R.layout.dialog_feed_share_action_sheet)
			.setClickListener(R.id.tv_cancel, this)
			.setClickListener(R.id.tv_share_save_feed, this)
			.setClickListener(R.id.tv_feed_share_wechat, this)
			.setClickListener(R.id.tv_icon_feed_qq, this)
			.setClickListener(R.id.tv_feed_wechet_moments, this)
			.setClickListener(R.id.tv_feed_qzone, this)
			.setCancelable(true)
			.build()
			.show(activity)
	}

	/**
	 * The dialog cannot be cancelled by back or outside taps, so fl_clear is its only close
	 * control; it cancels an unfinished download with interruption and deletes the partial file
	 * only when cancel reports success.
	 */
	private fun showVideoProgressDialog(file: File) {
		if (activity == null || activity!!.isFinishing) {
			return
		}
		progressDialog = SimpleDialogFragment.create()
			.setLayout(R.layout.dialog_video_share_progress)
			.setCancelable(false)
			.setViewListener(object : BaseStyledDialogFragment.OnViewBound {
				override fun onBind(
					view: View?,
					dialogFragment: BaseStyledDialogFragment?
				) {
					if (view != null) {
						dialogView = view
						val clear = view.findViewById<View>(R.id.fl_clear)
						clear.setOnClickListener(object : View.OnClickListener {
							override fun onClick(v: View) {
								if (progressDialog != null) {
									progressDialog!!.dismiss()
								}
								if (downloadTask != null && !downloadTask!!.isDone) {
									val cancel = downloadTask!!.cancel(true)
									Log.d(logTag, "cancel task :$cancel")
									if (cancel) {
										if (file.exists()) file.delete()
									}
								}
							}
						})
					}
				}
			})
		progressDialog?.setCancelable(false)
		progressDialog?.show(activity!!)
	}

	/**
	 * The copy is named MD5 of the source's absolute path plus its file name, so one cache file
	 * always maps to one album file; the copy is skipped when that file exists with the same
	 * non-zero length, which stops repeat shares from duplicating it.
	 */
	private fun saveFileToAlbum(file: File) {
		val rootFile = File(albumDir)
		if (!rootFile.exists()) {
			Log.d(logTag, "文件夹不存在")
			rootFile.mkdirs()
		}
		val albumFile = File(albumDir + Md5.str2MD5(file.absolutePath) + file.name)
		if (albumFile.exists() && albumFile.length() > 0 && albumFile.length() == file.length()) {
			Log.d(logTag, "文件存在")
			return
		}
		copyFile(file.absolutePath, albumDir + Md5.str2MD5(file.absolutePath) + file.name)
		scanFile(albumDir + Md5.str2MD5(file.absolutePath) + file.name)
	}

	/**
	 * A missing app shows a toast; a null launch intent returns quietly. NEW_TASK is added because
	 * the activity is started from the application context.
	 */
	private fun launchSocialApp(type: Int) {
		if (activity == null || activity!!.isFinishing) {
			return
		}
		if (type == qqType || type == qzoneType) {
			if (!AppInstallChecker.isQQInstalled(LibApp.context)) {
				showToast("您还未安装QQ")
				return
			}
			val i = activity!!.packageManager.getLaunchIntentForPackage("com.tencent.mobileqq")
				?: return
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			LibApp.context.startActivity(i)
		}
		if (type == wechatType || type == momentsType) {
			if (!AppInstallChecker.isWeChatInstalled(LibApp.context)) {
				showToast("您还未安装微信")
				return
			}
			val i = activity!!.packageManager.getLaunchIntentForPackage("com.tencent.mm")
				?: return
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			LibApp.context.startActivity(i)
		}
	}

	/**
	 * The activity is cast to BaseKtActivity, which throws for any other FragmentActivity; a video
	 * item with a null URL hashes the empty string into its cache name.
	 */
	private fun showShareDialog(type: Int) {
		if (activity == null) {
			return
		}
		if (shareDialog != null) shareDialog!!.dismiss()
		PermissionHelper.requestPermissionsWithCallback(
			activity as BaseKtActivity,
			0,
			arrayOf<String>(
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
			)
		) {
			if (it) {
				val entity = itemFeedData
				if (entity != null) {
					if (entity.isVideoType) {
						shareVideo(type, videoDir, entity.video ?: "")
					} else {
						shareImage(type, entity)
					}
				}
			} else {
				ToastUtil.showShort("分享需要存储权限哦~")
			}
		}
	}

	/**
	 * Starts a share without the action sheet; the adapter from any earlier showShareActionSheet
	 * call stays in use for image position lookup.
	 */
	fun startShare(
		type: Int,
		itemFeedData: ItemFeedDataEntity,
		activity: FragmentActivity
	) {
		this.itemFeedData = itemFeedData
		this.activity = activity
		showShareDialog(type)
	}

	/**
	 * On a cache hit, saving toasts success before the background insert has finished; on a miss,
	 * the outcome comes later from saveFeedToAlbum.
	 */
	private fun shareVideo(type: Int, baseDir: String, url: String) {
		val file = File(baseDir, Md5.str2MD5(url) + ".mp4")
		if (!file.exists() || file.length() <= 0) {
			showVideoProgressDialog(file)
			saveFeedToAlbum(type, ShareFileType.SHARE_VIDEO, file, url)
		} else {
			if (type != saveType) {
				saveFileToAlbum(file)
				shareSocialPlatform(type)
			} else {
				executor.execute { insertVideoIntoMediaStore(file.absolutePath) }
				showToast("保存成功")
			}
		}
	}

	/**
	 * Returns with no feedback when the position is out of range or the URL is missing; on a cache
	 * hit the platform dialog is shown before the album copy, unlike shareVideo.
	 */
	private fun shareImage(type: Int, itemFeedDataEntity: ItemFeedDataEntity) {
		val imageList = itemFeedDataEntity.imageList
		val position = findItemPosition(itemFeedDataEntity)
		if (imageList.size <= position) {
			return
		}
		val imageData = imageList[position] ?: return
		val imageUrl = imageData.url
		if (imageUrl.isNullOrEmpty()) return
		val extension = getFileExtension(imageUrl)
		val file = File(photoDir, Md5.str2MD5(imageUrl) + extension)
		if (!file.exists() || file.length() <= 0) {
			// 下载文件
			showVideoProgressDialog(file)
			saveFeedToAlbum(type, ShareFileType.SHARE_IMAGE, file, imageUrl)
		} else {
			if (type != saveType) {
				shareSocialPlatform(type)
				saveFileToAlbum(file)
			} else {
				executor.execute { insertImageIntoMediaStore(file) }
				showToast("保存成功")
			}
		}
	}

	/**
	 * Looks for an adapter entry that is both GameAnalyticsEvents and PositionedItem and whose
	 * event resId matches the item; with no adapter or no match it returns 0, the first image.
	 */
	private fun findItemPosition(itemFeedDataEntity: ItemFeedDataEntity): Int {
		if (adapter == null) return 0
		val items = adapter!!.data
		for (item in items) {
			if (item !is GameAnalyticsEvents || item !is PositionedItem) {
				continue
			}
			if (item.event.resId == itemFeedDataEntity.resId) {
				return item.position
			}
		}
		return 0
	}

	/**
	 * The whole Runnable runs on the executor, so UI work goes through runOnUiThread, while album
	 * copies and MediaStore inserts run directly on the worker.
	 */
	private fun saveFeedToAlbum(
		type: Int,
		shareType: ShareFileType,
		file: File,
		url: String
	) {
		downloadTask = executor.submit(Runnable {
			// Download with progress, then store it or hand it to the chosen platform
			// A null result means the file could not be created, the response was not HTTP 200, or the
			// download failed; a failed download's partial file is deleted.
			val downloaded = try {
				downloadFile(file, url) { progress, max -> setVideoProgressText(progress, max) }
			} catch (e: Exception) {
				file.delete()
				null
			}
			if (downloaded == null) {
				runOnUiThread { dismissProgressDialog() }
				return@Runnable
			}
			// The save path shows no toast here; only the progress dialog, closed by
			// setVideoProgressText, signals completion.
			if (type == saveType) {
				if (shareType == ShareFileType.SHARE_VIDEO) {
					insertVideoIntoMediaStore(downloaded.absolutePath)
				} else {
					insertImageIntoMediaStore(downloaded)
				}
			} else {
				saveFileToAlbum(downloaded)
				runOnUiThread { shareSocialPlatform(type) }
			}
		})
	}

	/**
	 * Decodes the file and recompresses it as JPEG at quality 100 into a new MediaStore row, so a
	 * PNG source is stored as JPEG under its base name; a null insert result makes uri!! throw,
	 * which is caught and printed.
	 */
	private fun insertImageIntoMediaStore(file: File) {
		try {
			val values = ContentValues()
			val fileName = file.name
			values.put("title", getFileNameWithoutExtension(fileName))
			values.put("description", "")
			values.put("mime_type", "image/jpeg")
			values.put("datetaken", System.currentTimeMillis().toString())
			var outputStream: OutputStream?
			val resolver = LibApp.context.contentResolver
			val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
			outputStream = resolver.openOutputStream(uri!!)
			try {
				val bitmap = BitmapFactory.decodeFile(file.absolutePath)
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
			} finally {
				outputStream?.close()
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Example: "dir/clip.mp4" gives "clip"; "dir.v/clip" has its last dot before the last
	 * separator, so it gives "clip"; a blank input gives "".
	 */
	private fun getFileNameWithoutExtension(filePath: String): String {
		try {
			if (isBlank(filePath)) return ""
			val extenPosi = filePath.lastIndexOf('.')
			val filePosi = filePath.lastIndexOf(File.separator)
			if (filePosi == -1) return if (extenPosi == -1) filePath else filePath.substring(
				0,
				extenPosi
			)
			return if (extenPosi == -1 || filePosi > extenPosi) filePath.substring(filePosi + 1) else filePath.substring(
				filePosi + 1,
				extenPosi
			)
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return ""
	}

	/**
	 * Equal paths return true without copying; otherwise it copies in 1024-byte chunks, overwrites
	 * an existing target, and returns false if the parent folder cannot be made or I/O fails.
	 */
	private fun copyFile(fromFile: String, toFile: String): Boolean {
		if (TextUtils.equals(fromFile, toFile)) {
			return true
		}
		var fosfrom: FileInputStream? = null
		var fosto: FileOutputStream? = null
		try {
			val f = File(toFile)
			if (!f.getParentFile().exists()) {
				if (!f.getParentFile().mkdirs()) {
					return false
				}
			}
			fosfrom = FileInputStream(fromFile)
			fosto = FileOutputStream(toFile)
			val bt = ByteArray(1024)
			var c: Int
			while ((fosfrom.read(bt).also { c = it }) != -1) {
				fosto.write(bt, 0, c)
			}
		} catch (ex: Exception) {
			ex.printStackTrace()
			return false
		} finally {
			try {
				fosfrom?.close()
			} catch (e: IOException) {
				e.printStackTrace()
			}
			try {
				fosto?.close()
			} catch (e: IOException) {
				e.printStackTrace()
			}
		}
		return true
	}

	/**
	 * The listener is set on the dialog's root view, so a tap anywhere in it dismisses the dialog
	 * and launches the app for shareType.
	 */
	private fun shareSocialPlatform(shareType: Int) {
		if (activity == null || activity!!.isFinishing) return
		val socialDialog = SimpleDialogFragment.create()
			.setLayout(R.layout.dialog_share_platform)
			.setViewListener(object : BaseStyledDialogFragment.OnViewBound {
				override fun onBind(
					view: View?,
					dialogFragment: BaseStyledDialogFragment?
				) {
					view?.setOnClickListener {
						dialogFragment?.dismiss()
						launchSocialApp(shareType)
					}
				}
			})
		socialDialog.show(activity!!)
	}

	private fun dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog!!.dismiss()
		}
	}

	/**
	 * Called from the download thread, so it posts to the UI thread; for example, 512 of 2048
	 * bytes gives 25. The dialog closes at 99 percent or when progress equals max.
	 */
	private fun setVideoProgressText(progress: Int, max: Int) {
		runOnUiThread {
			if (dialogView != null) {
				val value = (progress.toFloat() / max.toFloat() * 100).toInt()
				val progressView = dialogView!!.findViewById<CircleProgressView>(R.id.pb_video_progress)
				progressView.setProgress(value)
				if (value >= 99 || progress == max) {
					if (progressDialog != null) progressDialog!!.dismiss()
				}
			}
		}
	}

	/**
	 * Drops the call when the activity is null or finishing, so work posted after the screen
	 * closes does nothing.
	 */
	private fun runOnUiThread(function: () -> Unit) {
		if (activity != null && !activity!!.isFinishing) {
			activity?.runOnUiThread { function() }
		}
	}

	/**
	 * Deletes any existing file so the download starts empty. It returns null when the file cannot
	 * be created or the status is not 200. The content length, which is -1 when the server omits
	 * it, goes to the callback unchanged.
	 */
	@Throws(Exception::class)
	private fun downloadFile(
		file: File,
		urlStr: String,
		callback: (Int, Int) -> Unit,
	): File? {
		if (!file.parentFile.exists()) {
			file.parentFile.mkdirs()
		}
		if (file.exists()) {
			file.delete()
		}
		val success = file.createNewFile()
		if (!success) return null
		val url = URL(urlStr)
		val httpConn = url.openConnection() as HttpURLConnection
		httpConn.connectTimeout = 10000
		if (httpConn.responseCode == HttpURLConnection.HTTP_OK) {
			val contentLength = httpConn.contentLength
			val inputStream = httpConn.inputStream
			val fileOutputStream = FileOutputStream(file)
			val bufferedInputStream = BufferedInputStream(inputStream)
			val buffer = ByteArray(1024)
			var totalRead = 0
			callback.invoke(0, contentLength)
			var read: Int
			while (bufferedInputStream.read(buffer).also { read = it } != -1) {
				fileOutputStream.write(buffer, 0, read)
				totalRead += read
				callback.invoke(totalRead, contentLength)
			}
			bufferedInputStream.close()
			fileOutputStream.close()
			inputStream.close()
			return file
		}
		return null
	}

	/**
	 * Example: "a/pic.png" gives ".png"; with no dot, lastIndexOf returns -1, substring throws and
	 * ".jpg" is used.
	 */
	private fun getFileExtension(path: String): String {
		return try {
			path.substring(path.lastIndexOf("."), path.length)
		} catch (e: Exception) {
			".jpg"
		}
	}

	/**
	 * True for null, empty, or whitespace-only strings.
	 */
	private fun isBlank(str: String?): Boolean {
		return if (str == null) true else str.all { Character.isWhitespace(it) }
	}

	/**
	 * The type string is a plain constructor parameter, not a property; callers compare only the
	 * constants.
	 */
	enum class ShareFileType(type: String) {
		SHARE_VIDEO(type = "VIDEO"),
		SHARE_IMAGE(type = "IMAGE"),
	}

	companion object {
		val logTag = "wqq_share"
	}
}
