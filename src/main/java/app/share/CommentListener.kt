/*
 * ShareIntentBuilder fills one ACTION_SEND intent through chained setters, and start() launches
 * it; if no app can take it, a short toast is shown instead of a crash. The outer class holds only
 * this builder.
 */
package app.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.meta.common.utils.ToastUtil
import com.meta.share.R

/**
 * Builds the system share intent of a text or a file, for the app that the component names.
 */
class CommentListener {
    class ShareIntentBuilder(private val activity: Activity) {
        private val intent = Intent(Intent.ACTION_SEND)

        fun setType(type: String) = apply { intent.type = type }

        fun setText(text: String?) = apply { intent.putExtra(Intent.EXTRA_TEXT, text) }

        fun addStream(uri: Uri) = apply {
            // The read grant lets the receiving app open the file's content uri.
            intent.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        fun setComponent(component: ComponentName) = apply { intent.component = component }

        /**
         * Returns the same builder; the intent was already filled in by each setter as it ran.
         */
        fun build() = this

        fun start() {
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                ToastUtil.showShort(R.string.share_app_not_installed)
            }
        }
    }
}
