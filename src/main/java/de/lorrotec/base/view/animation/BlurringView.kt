/*
 * Draws a blurred, downscaled snapshot of another view, tinted with an overlay color.
 * blurOnceOnDraw sets a flag and invalidates. On the next onDraw, performBlurWith calls prepare to
 * size the bitmaps, canvas and RenderScript allocations, draws the target into bitmapToBlur, and
 * has blur() fill blurredBitmap. Later draws reuse blurredBitmap until blurOnceOnDraw is called
 * again. The RenderScript context and script are created in the constructor, destroyed on detach
 * and rebuilt on reattach, while transitionBlurEnabled replaces all of this with solid white.
 */
package de.lorrotec.base.view.animation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import de.lorrotec.base.R
import de.lorrotec.base.functions.dpToFloatPx
import kotlin.math.roundToInt

/**
 * This [View] draws a blurred copy of the view set via [setBlurredView].
 */
class BlurringView : View {

    /**
     * The view snapshotted and blurred; while null, onDraw adds nothing to the parent's drawing.
     */
    private var blurredView: View? = null
    private var renderScript: RenderScript
    /**
     * Null from detach until the next attach; setBlurRadius then only stores the radius, which
     * attach applies again.
     */
    private var blurScript: ScriptIntrinsicBlur? = null
    private var blurRadius = 0f
    /**
     * Both allocations match bitmapToBlur's size and belong to the current renderScript; prepare
     * rebuilds them.
     */
    private var blurInput: Allocation? = null
    private var blurOutput: Allocation? = null
    private val paint: Paint = Paint()

    /**
     * Last measured size of the target; a change makes prepare rebuild.
     */
    private var blurredViewWidth = 0
    private var blurredViewHeight = 0

    private var bitmapToBlur: Bitmap? = null
    private var blurredBitmap: Bitmap? = null
    private var blurringCanvas: Canvas? = null
    /**
     * One-shot request, cleared after the blur it triggers.
     */
    private var blurEnabled = false

    /**
     * While true, blurOnceOnDraw is ignored, but an existing blurredBitmap is still drawn.
     */
    var blocked = false

    private var downsampleFactorChanged = false
    private var mDownsampleFactor = 0f
    private var mOverlayColor = 0
    private var transitionBlurEnabled = false

    @JvmOverloads
    constructor (context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val defaultBlurRadius = resources.getInteger(R.integer.default_blur_radius)
        val defaultDownsampleFactor = resources.getInteger(R.integer.default_downsample_factor)
        val defaultOverlayColor = resources.getColor(R.color.default_overlay_color)

        renderScript = RenderScript.create(context)
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        // When an attribute is absent, the resource defaults read above apply.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.BlurringView)
        setBlurRadius(
            attributes.getInt(
                R.styleable.BlurringView_blurRadius,
                defaultBlurRadius
            )
        )
        setDownsampleFactor(
            attributes.getInt(
                R.styleable.BlurringView_downsampleFactor,
                defaultDownsampleFactor
            ).toFloat()
        )
        setOverlayColor(
            attributes.getColor(
                R.styleable.BlurringView_overlayColor,
                defaultOverlayColor
            )
        )
        attributes.recycle()
    }


    fun setBlurredView(blurredView: View) {
        this.blurredView = blurredView
    }


    fun blurOnceOnDraw() {
        if (!blocked) {
            blurEnabled = true
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (transitionBlurEnabled) {
            canvas.drawColor(Color.WHITE)
            return
        }
        if (blurredView != null) {
            if (blurEnabled) {
                performBlurWith(blurredView!!)
                drawBlurOn(blurredView!!, canvas)
                // Clearing the flag makes later draws reuse blurredBitmap without blurring again.
                blurEnabled = false
            } else if (blurredBitmap != null) {
                drawBlurOn(blurredView!!, canvas)
            }
        }
    }

    private fun drawBlurOn(blurredView: View, canvas: Canvas) {
        drawBlur(canvas, blurredView)
        // Drawn over the whole canvas after the blur, so the overlay's alpha sets how strongly it
        // tints.
        canvas.drawColor(mOverlayColor)
    }

    fun transitionBlurEnabled(enabled: Boolean) {
        transitionBlurEnabled = enabled
        invalidate()
    }

    private fun performBlurWith(mBlurredView: View) {
        if (prepare(mBlurredView)) {
            if (bitmapToBlur == null) {
                return
            }

            // Fills the bitmap with the target's solid background color, or white, before the
            // snapshot, so regions the target leaves transparent come out filled.
            if (mBlurredView.background != null && mBlurredView.background is ColorDrawable) {
                bitmapToBlur?.eraseColor((mBlurredView.background as ColorDrawable).color)
            } else {
                bitmapToBlur?.eraseColor(Color.WHITE)
            }

            // Clears the drawing cache of the target and every descendant, depth first, before
            // drawing into blurringCanvas.
            destroyDrawingCacheRecursive(mBlurredView)
            blurringCanvas?.let { mBlurredView.draw(it) }
            blur()
        }
    }

    private fun destroyDrawingCacheRecursive(mBlurredView: View) {
        if (mBlurredView is ViewGroup) {
            for (i in 0 until mBlurredView.childCount) {
                destroyDrawingCacheRecursive(mBlurredView.getChildAt(i))
            }
        }
        mBlurredView.destroyDrawingCache()
    }

    /**
     * Set the radius of the blur: 0 < radius <= 25
     */
    fun setBlurRadius(radius: Int) {
        blurRadius = radius.toFloat()
        blurScript?.setRadius(blurRadius)
    }

    /**
     * Set the scale by which the view's wxh resolution will be divided. 1 is normal, 2 is 1/4, 4
     * is 1/16 and so on.
     */
    fun setDownsampleFactor(factor: Float) {
        // Equal values do nothing; only a real change forces prepare to rebuild.
        if (factor <= 0) throw IllegalArgumentException("Downsample factor must be greater than 0.")
        if (mDownsampleFactor != factor) {
            mDownsampleFactor = factor
            downsampleFactorChanged = true // rebuild cached stuff on the next draw
        }
    }

    /**
     * Set the color that will be drawn on top of the blurred backdrop.
     *
     * @param color ARGB (with alpha).
     */
    fun setOverlayColor(color: Int) {
        mOverlayColor = color
    }

    /**
     * Set everything up.
     */
    protected fun prepare(mBlurredView: View): Boolean {

        val width = mBlurredView.width
        val height = mBlurredView.height
        // Rebuilds when there is no canvas yet, after a factor change or a size change, and after
        // a reattach, which nulls the canvas.
        if (blurringCanvas == null || downsampleFactorChanged ||
            blurredViewWidth != width || blurredViewHeight != height) {

            downsampleFactorChanged = false

            blurredViewWidth = width
            blurredViewHeight = height
            // For width 1080 and factor 4 this is 270, plus 1f.dpToFloatPx() truncated to Int.
            val scaledWidth = (width / mDownsampleFactor).roundToInt() + 1f.dpToFloatPx().toInt()
            val scaledHeight = (height / mDownsampleFactor).roundToInt() + 1f.dpToFloatPx().toInt()
            // Bitmaps are reallocated only when the scaled size differs; the canvas and
            // allocations below are rebuilt in any case, since a reattach may have made a new
            // renderScript.
            if (blurredBitmap == null || blurredBitmap?.width != scaledWidth || blurredBitmap?.height != scaledHeight)
            {
                bitmapToBlur =
                    Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888) ?: return false
                blurredBitmap =
                    Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888) ?: return false
            }
            if (bitmapToBlur == null) {
                return false
            }

            // Scaling by 1/factor lets the full-size view draw into the small bitmap.
            blurringCanvas = Canvas(bitmapToBlur!!)
            blurringCanvas?.scale(
                1 / mDownsampleFactor,
                1 / mDownsampleFactor
            )
            blurInput = Allocation.createFromBitmap(
                renderScript,
                bitmapToBlur,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT
            )
            blurOutput = Allocation.createTyped(
                renderScript,
                blurInput!!.type
            )
        }
        return true
    }

    private fun drawBlur(mCanvas: Canvas, mBlurredView: View) {
        if (blurredBitmap == null) {
            return
        }

        mCanvas.save()
        // x and y are parent-relative, so a target at x 0 and this view at x 100 give a shift of
        // -100, lining up the snapshot part under this view.
        mCanvas.translate(
            mBlurredView.x - x,
            mBlurredView.y - y
        )
        // Scales the small bitmap back up by the factor to cover the target's original area.
        mCanvas.scale(mDownsampleFactor, mDownsampleFactor)
        mCanvas.drawBitmap(
            blurredBitmap!!,
            0f,
            0f,
            paint
        )
        mCanvas.restore()
    }


    /**
     * Returns early if any allocation or bitmap is missing; otherwise it copies the snapshot in,
     * runs the blur into blurOutput, copies the result into blurredBitmap and marks it opaque.
     */
    protected fun blur() {
        blurInput ?: return
        blurOutput ?: return
        bitmapToBlur ?: return
        blurredBitmap ?: return
        blurInput?.copyFrom(bitmapToBlur)
        blurScript?.setInput(blurInput)
        blurScript?.forEach(blurOutput)
        blurOutput?.copyTo(blurredBitmap)
        blurredBitmap?.setHasAlpha(false)
    }

    /**
     * DST_IN with a color whose alpha is the low byte of opacity scales each pixel's alpha; 128
     * keeps about half. A mutable source is changed in place, otherwise a mutable copy is made.
     */
    private fun adjustOpacity(source: Bitmap, opacity: Int): Bitmap {
        val opacityP: Int = opacity and 0xFF
        val copy = if(source.isMutable) source else source.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(copy)
        canvas.drawColor(opacityP shl 24, PorterDuff.Mode.DST_IN)
        return copy
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // After a detach destroyed the context, a new one is made with its script; clearing the
        // canvas makes the next blur rebuild the allocations on it.
        if (blurScript == null) {
            renderScript = RenderScript.create(context)
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            blurScript?.setRadius(blurRadius)
            blurringCanvas = null
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the RenderScript context created in the constructor or on the last attach.
        renderScript.destroy()
        // This null is what onAttachedToWindow checks before it rebuilds.
        blurScript = null
    }
}
