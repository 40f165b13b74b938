package app.core.search.linkage

import android.util.SparseIntArray
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.search.binder.CacheCleaner
import com.meta.searchtab.adapter.AdapterClassifyTitleList

/**
 * Keeps the category titles and the classify list together: picking a title scrolls the list to its
 * rows, and scrolling the list selects (and records) the title of the rows at its top. counts gives each title's
 * number of rows.
 */
class ClassifyLinkage(private val titles: RecyclerView, private val content: RecyclerView) {
    private var counts = SparseIntArray()

    init {
        content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) return
                val first = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val title = titleOf(first)
                (titles.adapter as? AdapterClassifyTitleList)?.setSelectedPosition(title)
                // A game tapped next reports the category of the title the scroll selected, as after a title tap.
                CacheCleaner.recordPosition(title + 1)
                titles.scrollToPosition(title)
            }
        })
    }

    fun setCounts(counts: SparseIntArray) {
        this.counts = counts
    }

    /** Scrolls the list to the first row of the title at this position. */
    fun selectPosition(position: Int) {
        var row = 0
        for (i in 0 until position) row += counts.get(i)
        (content.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(row, 0)
    }

    private fun titleOf(row: Int): Int {
        var end = 0
        for (i in 0 until counts.size()) {
            end += counts.get(i)
            if (row < end) return i
        }
        return (counts.size() - 1).coerceAtLeast(0)
    }
}
