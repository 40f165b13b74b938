package realname.support.core.limit

import android.content.Context
import com.meta.metaxsdk.bean.RealNameResult
import com.meta.realname.ui.act.PlayTimeDialogActivity

/**
 * The app's screen for the real-name SDK's play-time limit: the play-time dialog.
 */
class PlayTimeLimitHost {
    fun show(context: Context, bean: RealNameResult.PlayGameBean, pkgName: String?) {
        PlayTimeDialogActivity.start(context, bean, pkgName)
    }
}
