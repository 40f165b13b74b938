/*
 * Runs a web share through ShareHelper2 with the values that start put in the Intent, then
 * finishes at once, so the activity only supplies a context. start adds FLAG_ACTIVITY_NEW_TASK so
 * that it can be launched from any Context.
 */
package com.meta.share.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.share.ShareHelper2
import com.meta.common.base.BaseKtActivity

/**
 * Shares a game's page to QQ or WeChat for a game's payment (the target as ShareHelper2 counts them),
 * then closes.
 */
class PayShareActivity : BaseKtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing target extra is read as 0, and missing strings are read as null.
        ShareHelper2.shareWeb(
            this, intent.getIntExtra("target", 0), intent.getStringExtra("url"),
            intent.getStringExtra("title"), intent.getStringExtra("desc"), intent.getStringExtra("imgUrl")
        )
        // finish follows straight after shareWeb returns; it does not wait for the share's result.
        finish()
    }

    companion object {
        fun start(context: Context, target: Int, shareUrl: String, title: String?, desc: String?, imgUrl: String?, packageName: String?) {
            context.startActivity(
                Intent(context, PayShareActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("target", target).putExtra("url", shareUrl).putExtra("title", title)
                    .putExtra("desc", desc).putExtra("imgUrl", imgUrl).putExtra("packageName", packageName)
            )
        }
    }
}
