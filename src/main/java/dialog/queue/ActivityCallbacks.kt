package dialog.queue

import com.meta.common.base.BaseKtActivity

/** A dialog of the dialog queue: whether it wants to show now, and showing it on a screen. */
interface ActivityCallbacks {
    fun shouldShow(): Boolean

    /** True when it shows; it then calls the listener once it is gone. */
    fun show(activity: BaseKtActivity, listener: CommentListener): Boolean
}
