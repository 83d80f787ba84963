/*
 * Draws the wheel outline as separate arcs, one per added connector, on a square inset by
 * iconMargin. Each arc is trimmed at both ends by outlineInset, which outlineFraction scales, and
 * its stroke width is scaled by outlineStrokeFraction. Changing the connectors, margin, fractions
 * or colour requests no redraw, so the caller must invalidate the view.
 */
package de.lorrotec.basics.menu

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import de.lorrotec.base.functions.dpToFloatPx

class NavigationWheelIntermediateView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    companion object {
        const val OUTLINE_INSET_IN_DEGREES = 15.0f
        val OUTLINE_STROKE_WIDTH = 2f.dpToFloatPx()
    }

    fun setBorderColor(color: Int) {
        paint.color = color
    }

    private var frame: RectF? = null
    private val paint: Paint = Paint()

    /**
     * Before the view has a size the frame is not rebuilt here; onSizeChanged builds it later with
     * the stored margin.
     */
    var iconMargin: Float = 0f
        set(margin) {
            field = margin
            if (width > 0 && height > 0) {
                frame = createDrawingRect()
            }
        }

    var outlineFraction: Float = 1f
        set(value) {
            field = value
            // The inset follows the fraction, so 0.5 trims 7.5 degrees from each end. A value set
            // directly on outlineInset is overwritten by the next fraction change.
            outlineInset = OUTLINE_INSET_IN_DEGREES * outlineFraction
        }

    var outlineStrokeFraction: Float = 1f
        set(value) {
            field = value
            // A fraction of 0.5 halves the stroke set in init.
            paint.strokeWidth = OUTLINE_STROKE_WIDTH * outlineStrokeFraction
        }
    var outlineInset: Float = OUTLINE_INSET_IN_DEGREES
    private var iconConnectors: MutableList<Pair<Float, Float>> = mutableListOf()

    init {
        setWillNotDraw(false)
        paint.color = Color.GRAY
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = OUTLINE_STROKE_WIDTH
    }

    // Square drawing area sized by the view's width
    private fun createDrawingRect(): RectF {
        return RectF(
            iconMargin,
            iconMargin,
            width.toFloat() - iconMargin,
            width.toFloat() - iconMargin
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        frame = createDrawingRect()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawIconConnectors(canvas)
    }

    fun addIconConnector(connector: Pair<Float, Float>) {
        iconConnectors.add(connector)
    }

    fun clear() {
        iconConnectors.clear()
    }

    private fun drawIconConnectors(canvas: Canvas?): Boolean {
        // Until the first size change has produced a frame, nothing is drawn and false is
        // returned.
        val frame = frame ?: return false
        for (connector in iconConnectors) {
            // A fresh Path per connector keeps the arcs apart, because arcTo on an empty path
            // begins with a move instead of a line from the previous arc.
            val path = Path()
            // A connector is (start, sweep) in degrees. Subtracting 90 puts 0 at the top, because
            // Canvas 0 points right. For example, (0, 60) with an inset of 15 draws from -75°
            // sweeping 30°.
            path.arcTo(frame, connector.first + outlineInset - 90f, connector.second - 2 * outlineInset)
            canvas?.drawPath(path, paint)
        }
        return true
    }
}
