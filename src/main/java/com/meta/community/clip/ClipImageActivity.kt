/*
 * Hosts the crop view. start passes the image path and result key as extras, and onCreate loads
 * the image off the main thread. The done button saves the cropped square as a PNG in the cache
 * directory and returns its path under that key. Without a path the activity finishes at once.
 */
package com.meta.community.clip

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.meta.common.base.BaseKtActivity
import com.meta.community.R
import com.meta.community.clip.view.setBitmapForWidth
import kotlinx.android.synthetic.main.activity_clip_image.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Crops a picked image to the square in its middle (a user's head): the cropped image is written to a file,
 * whose path goes back under the result key that the caller gave.
 */
class ClipImageActivity : BaseKtActivity() {

    override fun layoutId() = R.layout.activity_clip_image

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() returns Unit, so a missing path ends onCreate early and closes the screen.
        val path = intent.getStringExtra(EXTRA_PATH) ?: return finish()
        // Loading runs on the IO dispatcher, and the width handed over is the screen's width in
        // pixels.
        launch(Dispatchers.IO) { clip_view.setBitmapForWidth(path, resources.displayMetrics.widthPixels) }
        tv_clip_cancel.setOnClickListener { finish() }
        tv_clip_done.setOnClickListener {
            // A tap does nothing before the image has loaded, because clip() is null until then.
            val bitmap = clip_view.clip() ?: return@setOnClickListener
            launch {
                // The millisecond timestamp gives each crop its own file name.
                val file = File(cacheDir, "clip_${System.currentTimeMillis()}.png")
                // Compression runs on IO, so the result is set only after the file is fully
                // written.
                withContext(Dispatchers.IO) { file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
                setResult(Activity.RESULT_OK, Intent().putExtra(intent.getStringExtra(EXTRA_RESULT_KEY), file.path))
                finish()
            }
        }
    }

    companion object {
        const val EXTRA_PATH = "path"
        const val EXTRA_RESULT_KEY = "resultKey"

        fun start(activity: Activity, requestCode: Int, resultKey: String, path: String) {
            activity.startActivityForResult(
                Intent(activity, ClipImageActivity::class.java).putExtra(EXTRA_PATH, path).putExtra(EXTRA_RESULT_KEY, resultKey),
                requestCode
            )
        }
    }
}
