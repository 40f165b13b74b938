package core.client

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

/**
 * Stand-in for a game's screen in the MetaCore engine: it shows the game's package and, as a screen of
 * the game, answers the game's package name.
 */
class GameActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        running.add(this)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = packageName
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        running.remove(this)
    }

    override fun getPackageName(): String = intent?.getStringExtra(EXTRA_PACKAGE) ?: super.getPackageName()

    companion object {
        const val EXTRA_PACKAGE = "core.client.extra.PACKAGE"

        /** The game screens open now. */
        internal val running: MutableSet<GameActivity> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    }
}
