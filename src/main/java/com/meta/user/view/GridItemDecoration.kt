/*
 * Draws grid separators. getItemOffsets leaves a gap of the horizontal width to the right of each
 * cell and of the vertical height below it, and onDraw fills the bands beside every child with the
 * paint's colour. The Builder turns dimension and colour resources into pixels and a colour int,
 * and its second set of setters only forwards to the first.
 */
package com.meta.user.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lines between the cells of a grid, of the given widths (dimension resources) and colour; with
 * showLastLine (includeEdge) the last row gets its bottom line too.
 */
class GridItemDecoration private constructor(
    private val horizontal: Int,
    private val vertical: Int,
    color: Int,
    private val showLastLine: Boolean
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Without a GridLayoutManager the list counts as one column.
        val columns = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // Rows are position / columns: with 3 columns and 7 items, position 6 is in row 2, as is
        // (7 - 1) / 3, so only it is in the last row.
        val lastRow = position / columns == (count - 1) / columns
        // A cell whose position + 1 is a multiple of columns ends its row and gets no right gap:
        // with 3 columns, these are positions 2, 5 and 8.
        outRect.set(0, 0, if ((position + 1) % columns == 0) 0 else horizontal, if (lastRow && !showLastLine) 0 else vertical)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The bottom band also spans the right gap's width, so the corner where the two lines
            // cross is filled.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), (child.right + horizontal).toFloat(), (child.bottom + vertical).toFloat(), paint)
            c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + horizontal).toFloat(), child.bottom.toFloat(), paint)
        }
    }

    class Builder(private val context: Context) {
        private var horizontal = 0
        private var vertical = 0
        private var color = 0
        private var showLastLine = false

        fun setHorizontalSpan(dimenId: Int) = apply { horizontal = context.resources.getDimensionPixelSize(dimenId) }

        fun setVerticalSpan(dimenId: Int) = apply { vertical = context.resources.getDimensionPixelSize(dimenId) }

        fun setColorResource(colorId: Int) = apply { color = ContextCompat.getColor(context, colorId) }

        fun setShowLastLine(show: Boolean) = apply { showLastLine = show }

        fun setHorizontalSpace(dimenId: Int) = setHorizontalSpan(dimenId)

        fun setVerticalSpace(dimenId: Int) = setVerticalSpan(dimenId)

        fun setColor(colorId: Int) = setColorResource(colorId)

        fun setIncludeEdge(include: Boolean) = setShowLastLine(include)

        fun build() = GridItemDecoration(horizontal, vertical, color, showLastLine)
    }
}
