package dialog.queue

/** Told when a queued dialog is gone. */
interface CommentListener {
    fun onDismiss()
}
