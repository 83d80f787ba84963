/*
 * Draws RecyclerView dividers only for children that the predicate accepts, using the base class's
 * drawable; offsets are not overridden, so the base class still reserves space for every row.
 */
package de.lorrotec.base.functions

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * A [DividerItemDecoration] that draws the divider of a row only where [shouldDraw] returns true
 * for the row's view and its layout position.
 */
class PartialDividerItemDecoration(
    context: Context?,
    private val orientation: Int,
    private val shouldDraw: (View, Int) -> Boolean
) : DividerItemDecoration(context, orientation) {

    /**
     * Reused for every child so no Rect is allocated on each draw.
     */
    private val bounds = Rect()

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a drawable there is nothing to draw.
        val divider = drawable ?: return
        if (parent.layoutManager == null) return
        c.save()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildLayoutPosition(child)
            // Children that are being removed or not yet laid out report NO_POSITION and are
            // skipped.
            if (position == RecyclerView.NO_POSITION || !shouldDraw(child, position)) continue
            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (orientation == VERTICAL) {
                // Adding translationY makes the divider follow its row during item animations.
                val bottom = bounds.bottom + child.translationY.roundToInt()
                divider.setBounds(parent.paddingLeft, bottom - divider.intrinsicHeight, parent.width - parent.paddingRight, bottom)
            } else {
                val right = bounds.right + child.translationX.roundToInt()
                divider.setBounds(right - divider.intrinsicWidth, parent.paddingTop, right, parent.height - parent.paddingBottom)
            }
            divider.draw(c)
        }
        c.restore()
    }
}
